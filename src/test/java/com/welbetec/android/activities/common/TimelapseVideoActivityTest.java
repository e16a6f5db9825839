package com.welbetec.android.activities.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.TimelapseInfo;
import com.welbetec.welbetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The timelapse player plays the video of the intent and leaves when it has none.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelapseVideoActivityTest {

    private static DeviceDetailVideoPlayerActivity_ play(String videoUrl) {
        DeviceInfo device = new DeviceInfo();
        device.setDeviceName("Ponsonby Garden");
        TimelapseInfo timelapse = new TimelapseInfo();
        timelapse.setVideoWeek("Today");
        timelapse.setVideoUrl(videoUrl);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailVideoPlayerActivity_.class)
                .putExtra(DeviceInfo.KEY, device).putExtra(TimelapseInfo.KEY, timelapse);
        return Robolectric.buildActivity(DeviceDetailVideoPlayerActivity_.class, intent).setup().get();
    }

    @Test
    public void playsTheTimelapseOfTheIntent() {
        String url = "http://127.0.0.1:47110/videos/SKY2-DEMO-01_2026-12-16.mp4";
        DeviceDetailVideoPlayerActivity_ player = play(url);
        assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.video_player)).getVideoPath());
        assertEquals("Today", ((TextView) player.findViewById(R.id.titleBarFunctionName)).getText().toString());
        assertEquals("Ponsonby Garden", ((TextView) player.findViewById(R.id.titleBarLocationName)).getText().toString());
    }

    @Test
    public void withoutVideoItLeaves() {
        assertTrue(play("").isFinishing());
    }
}
