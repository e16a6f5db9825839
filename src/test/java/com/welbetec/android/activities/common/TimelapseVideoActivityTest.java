/*
 * Robolectric tests for DeviceDetailVideoPlayerActivity_, the timelapse player. The first test
 * starts from the device detail screen's timelapse list and takes today's video into the player.
 * It checks that the player first streams the server URL, then waits until VideoCacheHelper has
 * cached the video. It then checks that a second player plays a local copy whose bytes match the
 * served file. The second test shows that an empty video URL makes the player finish at once. Both
 * tests reuse DeviceDetailActivityTest.waitFor to pump the main looper.
 */
package com.welbetec.android.activities.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbetec.android.account.AccountManagerImpl;
import com.welbetec.android.activities.adapters.TimelapseListAdapter;
import com.welbetec.android.core.cache.VideoCacheHelper;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.TimelapseInfo;
import com.welbetec.welbetec.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;

import stubserver.StubServer;

/**
 * The timelapse player plays the video of the intent, through the video cache, and leaves when it has none.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelapseVideoActivityTest {
    /**
     * JUnit creates a new instance for each test, and under the Robolectric runner the application
     * already exists when this field is set.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private static DeviceDetailVideoPlayerActivity_ play(Intent intent) {
        return Robolectric.buildActivity(DeviceDetailVideoPlayerActivity_.class, intent).setup().get();
    }

    @Test
    public void todaysTimelapseFromDeviceDetailPlaysTheServedVideoThroughTheCache() throws Exception {
        // This class has no @Before, so only this test logs in; the test without a video needs no
        // account.
        AccountManagerImpl.create(app, null).loginWithEmail("demo", "demo-password", "");
        DeviceInfo device = new DeviceInfo();
        device.setDeviceID("SKY2-DEMO-01");
        DeviceDetailActivity_ detail = Robolectric.buildActivity(DeviceDetailActivity_.class,
                new Intent(app, DeviceDetailActivity_.class).putExtra(DeviceInfo.KEY, device)).setup().get();
        RecyclerView days = detail.findViewById(R.id.detail_timelapse_recyclerview);
        TimelapseListAdapter adapter = (TimelapseListAdapter) days.getAdapter();
        // Five days are expected, with the last, index 4, the newest.
        DeviceDetailActivityTest.waitFor(() -> adapter.getItemCount() == 5 && adapter.getItem(4).isValid());
        // RecyclerView binds holders only for visible positions, so
        // findViewHolderForAdapterPosition returns null for position 4 until it has been scrolled
        // into view.
        days.scrollToPosition(4);
        DeviceDetailActivityTest.waitFor(() -> days.findViewHolderForAdapterPosition(4) != null);
        days.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        String url = ((TimelapseInfo) opened.getSerializableExtra(TimelapseInfo.KEY)).getVideoUrl();
        // The station is at UTC+12; the newest video is today's there.
        assertTrue(url, url.startsWith(StubServer.ORIGIN + "/media/SKY2-DEMO-01/timelapse_" + LocalDate.now(ZoneOffset.ofHours(12))));

        // Not cached yet: the player streams the served video while the cache downloads it.
        DeviceDetailVideoPlayerActivity_ player = play(opened);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_player));
        // Before caching, the player is expected to be given the remote URL itself.
        assertEquals(url, video.getVideoPath());
        assertEquals("Ponsonby Garden", ((TextView) player.findViewById(R.id.titleBarLocationName)).getText().toString());
        // A phone's media player reports the video prepared, which ends the loading; here the host does.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Waits for the cache's download to complete, which the second player depends on.
        DeviceDetailActivityTest.waitFor(() -> VideoCacheHelper.getVideoCache().isCached(url));

        // Opened again, it plays the cached copy of the served video.
        String cached = shadowOf((VideoView) play(opened).findViewById(R.id.video_player)).getVideoPath();
        // The cached path is a file URI. Its bytes are compared with the served file, read through
        // a path relative to the test's working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/timelapse.mp4")), Files.readAllBytes(Paths.get(URI.create(cached))));
    }

    @Test
    public void withoutVideoItLeaves() {
        TimelapseInfo timelapse = new TimelapseInfo();
        // An empty URL, and the DeviceInfo below is blank, so the player has nothing it could
        // play.
        timelapse.setVideoUrl("");
        Intent intent = new Intent(app, DeviceDetailVideoPlayerActivity_.class)
                .putExtra(DeviceInfo.KEY, new DeviceInfo()).putExtra(TimelapseInfo.KEY, timelapse);
        assertTrue(play(intent).isFinishing());
    }
}
