/*
 * Plays a timelapse video passed in through intent extras and offers saving or sharing it. init()
 * must run first: setupVideoView builds the MediaController and player listeners, then
 * readIntentExtras loads the TimelapseInfo and DeviceInfo, routes the video URL through
 * VideoCacheHelper's proxy and starts playback. showMoreMenu sets videoFile, and the share
 * dialog's two choices call saveVideo or downloadVideo, which read videoUrl and videoFile from
 * that earlier state. The lifecycle callbacks pause and restart the same videoView.
 */
package com.welbetec.android.activities.common;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;

import com.welbetec.android.analytics.EventTracker;
import com.welbetec.android.aeris.logging.ShareUtils;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.core.cache.VideoCacheHelper;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.TimelapseInfo;
import com.welbetec.android.ui.CustomVideoView;
import com.welbetec.android.ui.ShareInfo;
import com.welbetec.android.ui.ShareMenuDialog;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.utils.ToastHelper;
import com.welbetec.welbetec.R;

import java.io.File;

public class TimelapseVideoActivity extends BaseActivity {

    TextView deviceNameText;

    CustomVideoView videoView;

    private MediaController mediaController;

    /**
     * Makes sure the MediaController is created and attached only once, even if setupVideoView
     * runs again.
     */
    boolean controllerAttached = false;

    TextView weekLabel;

    TextView weekText;

    EventTracker eventTracker;

    private DeviceInfo deviceInfo;

    private TimelapseInfo timelapseInfo;

    /**
     * Null until showMoreMenu builds it, so saveVideo depends on showMoreMenu having run first.
     */
    private File videoFile;

    private String videoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_video_player);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the activity leaves the foreground; onResume starts it again on the
        // same view.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }

    /**
     * Starts playback of path only when it holds text; a blank path shows the load-failure error
     * instead.
     */
    private void playVideo(String path) {
        if (DateTimeUtils.isNotBlank(path)) {
            videoView.setVideoPath(path);
            startPlayback();
        } else {
            showError(new Exception(getString(R.string.detail_timelapse_load_fail)));
        }

    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();

        // The TimelapseInfo extra is optional; when it is absent no video is loaded and only the
        // device name is applied.
        timelapseInfo = (TimelapseInfo) bundle.getSerializable(TimelapseInfo.KEY);
        if (timelapseInfo != null) {
            videoUrl = timelapseInfo.getVideoUrl();

            if (DateTimeUtils.isNotBlank(videoUrl)) {
                // The loading indicator appears only when the video still has to be fetched;
                // onPrepared or onError in setupVideoView hides it again.
                if (!VideoCacheHelper.getVideoCache().isCached(videoUrl)) {
                    showLoading();
                }
                // Plays the cache's proxy URL rather than videoUrl itself, so the stream passes
                // through VideoCacheHelper's cache; videoUrl keeps the remote address used later
                // for sharing and cache lookups.
                playVideo(VideoCacheHelper.getVideoCache().getProxyUrl(videoUrl));

                weekLabel.setText(timelapseInfo.getVideoWeek());
            } else {
                // With no video URL the screen shows a toast and closes, but the device extra
                // below is still read.
                showToast(getString(R.string.detail_timelapse_not_exist));
                finish();
            }
        }

        deviceInfo = (DeviceInfo) bundle.getSerializable(DeviceInfo.KEY);
        if (deviceInfo != null) {
            deviceNameText.setText(deviceInfo.getDeviceName());
        } else {
            // Falls back to an empty DeviceInfo so later calls such as deviceInfo.getDeviceID() in
            // showMoreMenu have an object to work on.
            deviceInfo = new DeviceInfo();
        }
    }

    private void setupVideoView() {
        try {
            videoView.setVisibility(View.VISIBLE);
            videoView.setBackgroundResource(R.drawable.timelapse_default_background);
            if (!controllerAttached) {
                controllerAttached = true;
                mediaController = new MediaController(this);
                mediaController.setAnchorView(videoView);
                mediaController.setMediaPlayer(videoView);
                videoView.setMediaController(mediaController);
            }

            // Once the player is prepared, the loading indicator is hidden and an info listener
            // waits for rendering to start before it clears the placeholder background set above.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    hideLoading();
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            // Drop the placeholder background once the first frame is rendered
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                videoView.setBackgroundResource(0);
                                return true;
                            }
                            return false;
                        }
                    });
                }
            });
            // Hides the loading indicator on a playback error; returning false does not mark the
            // error as handled.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer player, int arg1, int arg2) {
                    hideLoading();
                    return false;
                }
            });

        } catch (Exception e) {
            // A failure while configuring the view clears the loading indicator and reports the
            // load failure.
            hideLoading();
            e.printStackTrace();
             showError(new Exception(getString(R.string.detail_timelapse_load_fail)));
        }
    }

    /**
     * Needs mediaController from setupVideoView; calling this before setupVideoView would fail on
     * the null controller.
     */
    private void startPlayback() {
        videoView.setVisibility(View.VISIBLE);
        mediaController.requestFocus();
        videoView.start();
    }

    /**
     * The order matters: readIntentExtras can start playback, and playback uses the controller
     * that setupVideoView creates.
     */
    public void init() {
        setupVideoView();
        readIntentExtras();
    }

    public void showMoreMenu() {
        // The local copy's path is the share directory plus the cache file name derived from
        // videoUrl.
        videoFile = new File(ShareUtils.getSharePath(TimelapseVideoActivity.this) + VideoCacheHelper.getFileName(videoUrl));
        if (videoFile != null) {
            ShareInfo info = new ShareInfo();
            info.setDeviceInfo(deviceInfo);
            info.setShareType(0);
            info.setVideo(true);
            info.setVideoUrl(videoUrl);
            // Exposes the file through a content URI from AndPermission so other apps can read it.
            info.setImageUri(com.yanzhenjie.permission.AndPermission.getFileUri(TimelapseVideoActivity.this, videoFile));
            ShareMenuDialog dialog = new ShareMenuDialog(TimelapseVideoActivity.this);
            dialog.setShareInfo(info);
            // The save option keeps the video on the device; the more option shares it from the
            // cache.
            dialog.setListener(new ShareMenuDialog.ShareActionListener() {
                @Override
                public void onSaveSelected() {
                    saveVideo();
                }

                @Override
                public void onMoreSelected() {
                    downloadVideo();
                }
            });
            // Logs the share with the device ID; the fallback DeviceInfo from readIntentExtras
            // guarantees there is an object to read it from.
            eventTracker.trackShare(deviceInfo.getDeviceID(), "video", videoUrl);
        }
    }

    public void saveVideo() {
        // On API level 30 and above the file goes straight into MediaStore with no permission
        // request; older levels first request WRITE_EXTERNAL_STORAGE and copy the file only if it
        // is granted.
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            ShareUtils.saveToMediaStore(videoFile, TimelapseVideoActivity.this);
            ToastHelper.showText(this, R.string.detail_share_saved_message);
        } else {
            requestPermission(new BaseActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    ShareUtils.copyAndScan(videoFile, TimelapseVideoActivity.this);
                    ToastHelper.showText(TimelapseVideoActivity.this, R.string.detail_share_saved_message);
                }

                // If permission is denied, the file is not saved and no message is shown.
                @Override
                public void onDenied() {
                }
            }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    public void downloadVideo() {
        // Sharing needs the cached copy; an uncached video reports that the timelapse does not
        // exist.
        if (VideoCacheHelper.getVideoCache().isCached(videoUrl)) {
            ShareUtils.shareCachedFile(videoUrl, TimelapseVideoActivity.this);
        } else {
            showError(new Exception(getString(R.string.detail_timelapse_not_exist)));
        }
    }

    public void closeScreen() {
        finish();
    }

    public void leaveScreen() {
        finish();
    }
}
