/*
 * Shows one weather device's detail screen: current readings, an hourly temperature chart, a daily
 * forecast strip, timelapse videos, history and a rotating list of recent comments, with follow,
 * comment and share actions. initViews wires the views, then loads the DeviceInfo passed in the
 * intent and fetches fresh detail through SkyDeviceApi. onDeviceLoaded stores the result, and
 * updateUi fills the panels, picks a weather provider whose callbacks feed the chart and the
 * forecast list, and loads history. Pull-to-refresh and a sticky app-foreground EventBus event
 * repeat the fetch, and API errors end in onLoadError. The deviceInfo, firstLoad, shareText and
 * bitmap fields carry state between these steps.
 */
package com.welbetec.android.activities.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbetec.android.activities.adapters.DailyForecastListAdapter;
import com.welbetec.android.activities.adapters.HistoryAdapter;
import com.welbetec.android.activities.adapters.TimelapseListAdapter;
import com.welbetec.android.analytics.Analytics;
import com.welbetec.android.analytics.EventTracker;
import com.welbetec.android.api.BsApiErrorException;
import com.welbetec.android.api.SkyDeviceApi;
import com.welbetec.android.api.UserApi;
import com.welbetec.android.app.AppContext;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.response.AppForegroundEvent;
import com.welbetec.android.click.DebouncedItemClickListener;
import com.welbetec.android.navigation.Navigator;
import com.welbetec.android.aeris.logging.ShareUtils;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.Comments;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HistoryBean;
import com.welbetec.android.model.TimelapseInfo;
import com.welbetec.android.ui.ChartDimens;
import com.welbetec.android.ui.MultiScrollView;
import com.welbetec.android.ui.ShareInfo;
import com.welbetec.android.ui.ShareMenuDialog;
import com.welbetec.android.ui.customfont.MyriadProSemiboldTextView;
import com.welbetec.android.ui.linechart.BesselChart;
import com.welbetec.android.ui.linechart.DataPoint;
import com.welbetec.android.ui.linechart.DataSeries;
import com.welbetec.android.ui.marker.Legend;
import com.welbetec.android.ui.marker.LegendEntry;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.utils.DateUtil;
import com.welbetec.android.utils.DeviceModels;
import com.welbetec.android.utils.DialogUtils;
import com.welbetec.android.utils.ToastHelper;
import com.welbetec.android.utils.ViewAnimations;
import com.welbetec.android.utils.WeatherDataUtils;
import com.welbetec.android.weather.BsWeatherManager;
import com.welbetec.android.weather.DailyForecast;
import com.welbetec.android.weather.HourlyForecast;
import com.welbetec.android.weather.WeatherCallback;
import com.welbetec.android.weather.WeatherCodeMapper;
import com.welbetec.android.weather.WeatherProvider;
import com.welbetec.welbetec.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceDetailActivity extends BaseActivity {
    /**
     * Created in initForecastList. It must exist before any forecast arrives, because showForecast
     * writes into it.
     */
    DailyForecastListAdapter forecastAdapter;
    /**
     * Backing list for timelapseAdapter. updateUi clears and refills it from the device's video
     * array, and scrollTimelapseToEnd reads its size.
     */
    private List<TimelapseInfo> timelapseList;
    /**
     * Holds the forecast days after today. showForecast clears and refills it on every load, so
     * the adapter always gets this same list instance.
     */
    private List<DailyForecast> forecastDays;
    
    /**
     * Starts true in the constructor. While it is true, updateUi fills only the header fields,
     * then clears the flag and returns. loadDeviceFromIntent clears it before its first fetch, so
     * a device passed in the intent gets its full panels filled on the first load.
     */
    boolean firstLoad;
    /**
     * Last non-blank image URL handed to Glide. loadBackgroundImage compares against it so that a
     * refresh with the same URL does not reload the picture.
     */
    private String currentImageUrl;
    /**
     * Starts as an empty DeviceInfo, so reads such as getDeviceID() in the refresh listener do not
     * throw before any device is loaded. Both the intent and every successful fetch replace it.
     */
    private DeviceInfo deviceInfo;

    HistoryAdapter historyAdapter;
    TimelapseListAdapter timelapseAdapter;
    SkyDeviceApi deviceApi;
    UserApi followApi;
    EventTracker tracker;
    /**
     * Assigned only in the unfollow confirmation path. onFollowChanged dismisses it through
     * DialogUtils.
     */
    Dialog progressDialog;
    WeatherProvider weatherProvider;
    /**
     * Stays null until showShareDialog builds it. onActivityResult forwards results only when it
     * is non-null.
     */
    ShareMenuDialog sharePopup;
    /**
     * Image written by ShareUtils.saveShareImage. The save and share actions of the popup both
     * reuse this file.
     */
    File shareImageFile;
    /**
     * Empty until applyDailyForecast builds it from today's forecast. showBuzzDialog pre-fills the
     * comment box with it.
     */
    String shareText = "";
    /**
     * Last bitmap Glide delivered for the background image. showShareDialog renders the share
     * image from it, and a failed load leaves the previous value in place.
     */
    private Bitmap bitmap;

    // root layour
    SmartRefreshLayout refreshLayout;
    MultiScrollView scrollView;
    RelativeLayout headerLayout;
    TextView buzzLayout;
    RelativeLayout followContainer;

    // 天气Title
    TextView dayText;
    TextView lowTempText;
    ImageView weatherProviderIcon;

    // image layout
    ImageView backgroundImage;
    TextView headerButton;

    // 城市信息
    TextView locationText;
    TextView deviceNameText;

    // 当前温度
    TextView temperatureText;
    TextView updateTimeText;
    TextView temperatureUnitText;

    // 风力模块
    RelativeLayout stormLayout;
    TextView windDirectionText;
    TextView windGustText;
    TextView windSpeedText;
    // 录像模块
    RecyclerView timelapseList2;
    // 按钮
    TextView followButton;
    TextView followStateText;
    TextView followIcon;
    TextView backView;
    /**
     * Both counts are recomputed in showComments on each comment load and written to the counter
     * views.
     */
    int commentCount = 0;
    int likeCount = 0;
    LinearLayout historyLayout;
    RecyclerView historyList;
    RecyclerView forecastList;
    TextView followerText;
    LinearLayout indoorLayout;
    TextView indoorTempText;
    TextView indoorHumidityText;

    // chart Panel
    TextView humidityText;
    TextView rainDailyText;
    TextView rainRateText;
    LinearLayout batteryLayout;
    TextView batterySkyIcon;
    TextView batteryStormIcon;
    BesselChart besselChart;

    //表格UI Panel
    TextView pressureText;
    TextView dewPointText;
    TextView uvText;
    LinearLayout colorLayout;
    LinearLayout chartHeaderLayout;

    LinearLayout commentsLayout;
    TextView commentCountText;
    TextView likeCountText;
    ViewFlipper commentFlipper;
    //评论内容
    String buzzEmptyMessage;
    String buzzTemplate;
    String shareTemplate;
    //Bottom info message
    TextView messageText;
    String followLabel;
    String unfollowLabel;
    String ownerLabel;
    String followMessage;
    String unfollowMessage;

    /**
     * One-shot flag, so tracker.slideHourly fires only on the first chart drag in this activity
     * instance.
     */
    boolean chartMoved = false;

    /**
     * One-shot flag for the forecast strip, so tracker.slideDaily is sent once per activity
     * instance.
     */
    boolean forecastScrolled = false;

    /**
     * Gives every list and the device a non-null starting value. The view setup and the comment
     * code can then read them before the first network load finishes.
     */
    public DeviceDetailActivity() {
        forecastDays = new ArrayList<DailyForecast>();
        timelapseList = new ArrayList<TimelapseInfo>();
        firstLoad = true;
        currentImageUrl = "";
        deviceInfo = new DeviceInfo();
        sharePopup = null;
    }

    /**
     * 24小时天气
     */
    View.OnClickListener hourlyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Navigator.from(DeviceDetailActivity.this).toDeviceBuzz(deviceInfo);
            tracker.openBuzzList(deviceInfo.getDeviceID(), deviceInfo.isOwner(), "24hours");
        }
    };

    /**
     * Sets up a horizontal, fixed-size forecast strip. It is seeded with seven blank placeholder
     * days so the strip has its shape before real data arrives.
     */
    private void initForecastList() {
        forecastList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        forecastList.setLayoutManager(layoutManager);
        forecastAdapter = new DailyForecastListAdapter();
        forecastList.setAdapter(forecastAdapter);
        forecastAdapter.setNewData(createEmptyForecasts());
        forecastList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reacts only when a user drag starts, not to programmatic scrolls. The flag keeps
                // it to one tracking event.
                if (!forecastScrolled && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    logger.debug("addOnScrollListener:newState=" + newState);
                    tracker.slideDaily();
                    forecastScrolled = true;
                }
            }
        });
    }

    /**
     * Configures pull-to-refresh with the material header in the app's color set; load-more and
     * content translation are turned off.
     */
    private void setupRefresh() {
        int[] colors = getResources().getIntArray(R.array.bsky_colors);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableHeaderTranslationContent(false);
        MaterialHeader header = new MaterialHeader(this).setColorSchemeColors(colors);

        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // With a known device id it starts a fetch and asks the header to close after 5000
                // ms at the latest. onDeviceLoaded or onLoadError normally close it sooner.
                // Without an id it shows the load-failure toast and closes the header at once.
                if (deviceInfo.getDeviceID() != null) {
                    fetchDeviceDetail(deviceInfo.getDeviceID());
                    layout.finishRefresh(5000);
                } else {
                    showToast(getString(R.string.detail_load_fail));
                    layout.finishRefresh();
                }
            }
        });
    }


    /**
     * Builds the horizontal timelapse list. Item clicks go through DebouncedItemClickListener,
     * which filters rapid repeat taps.
     */
    private void setupTimelapseList() {
        timelapseList2.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(this);
        ((LinearLayoutManager) layoutManager2).setOrientation(LinearLayoutManager.HORIZONTAL);
        timelapseList2.setLayoutManager(layoutManager2);
        timelapseAdapter = new TimelapseListAdapter();
        timelapseAdapter.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            protected void onDebouncedItemClick(BaseQuickAdapter adapter, View view, int position) {
                TimelapseInfo timeLapseInfo = timelapseAdapter.getItem(position);
                // A null item shows a toast instead of navigating. Placeholders that updateUi
                // creates for null video slots are non-null, so they still navigate.
                if (timeLapseInfo != null) {
                    Navigator.from(DeviceDetailActivity.this).openTimelapse(deviceInfo, timeLapseInfo);
                    tracker.trackTimelapseClick(deviceInfo.getDeviceID(), deviceInfo.isOwner(), timeLapseInfo.getVideoWeek(),
                            timeLapseInfo.getVideoUrl());
                } else {
                    ToastHelper.showMessage(DeviceDetailActivity.this, "No timelapse");
                }
            }
        });
        timelapseList2.setAdapter(timelapseAdapter);
    }

    private void setupBackButton() {
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DeviceDetailActivity.this.finish();
            }
        });
    }

    /**
     * Seven blank days with zero temperatures, used as the initial strip and as the fallback when
     * a forecast load fails. showForecast drops the first entry, so a failure shows six
     * placeholders.
     */
    private List<DailyForecast> createEmptyForecasts() {
        List<DailyForecast> days = new ArrayList<DailyForecast>();
        for (int index = 1; index <= 7; index++) {
            DailyForecast forecast = new DailyForecast("", "", "", "", 0, 0);
            days.add(forecast);
        }
        return days;
    }

    /**
     * Expects the launching intent to carry extras, because getExtras() is dereferenced directly.
     * The DeviceInfo is stored under DeviceInfo.KEY.
     */
    private void loadDeviceFromIntent() {
        DeviceInfo device = (DeviceInfo) getIntent().getExtras().getSerializable(DeviceInfo.KEY);
        if (device != null) {
            this.deviceInfo = device;
            // Loads the background image from the intent's copy right away, so the header shows a
            // picture before the network fetch returns.
            if (DateTimeUtils.isNotBlank(deviceInfo.getImageUrl())) {
                loadBackgroundImage(deviceInfo.getImageUrl());
            }
            // Cleared before fetching, so the first updateUi fills every panel instead of stopping
            // after the header.
            this.firstLoad = false;
            fetchDeviceDetail(deviceInfo.getDeviceID());
        } else {
            showToast(getString(R.string.detail_load_fail));
        }
    }

    private void setupChartLayer() {
        // Software rendering is applied to the chart only on devices that the DeviceModels check
        // matches. Other devices keep the default layer type.
        if (DeviceModels.isLgDevice()) {
            besselChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * The comment flipper slides in from the bottom and out at the top, flipping every 5000 ms
     * once startFlipping is called. It then loads comments for the current device id, so it must
     * run after loadDeviceFromIntent has set deviceInfo.
     */
    private void setupFlipper() {

        commentFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));
        commentFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_top));
        commentFlipper.setFlipInterval(5000);
        fetchLatestInfo(deviceInfo.getDeviceID());
    }

    /**
     * All sizes are given in dp or sp and converted to pixels through ChartDimens, so the chart
     * scales with screen density. The point, value-text and axis styles are set here once, while
     * colors come later from applyTemperatureTheme.
     */
    private void setupChart() {
        this.besselChart = ((BesselChart) this.findViewById(R.id.besselchart));
        this.besselChart.setSmoothness(0.33f);

        this.besselChart.getStyle().setPointRadius(ChartDimens.dpToPx(this, 3f));
        this.besselChart.getStyle().setPointStrokeWidth(ChartDimens.dpToPx(this, 5f));
        this.besselChart.getStyle().setPointColor(Color.WHITE);

        this.besselChart.getStyle().setValueTextSize(ChartDimens.spToPx(this, 20));
        this.besselChart.getStyle().setValueTextMargin(ChartDimens.dpToPx(this, 25f));
        this.besselChart.getStyle().setValueTextColor(Color.WHITE);
        this.besselChart.getStyle().setAxisTextSize((float) ChartDimens.spToPx(this, 12));

        this.besselChart.getStyle().setAxisHeight(ChartDimens.dpToPx(this, 35f));
        this.besselChart.getStyle().setAxisPadding(ChartDimens.dpToPx(this, 5f));
        this.besselChart.getStyle().setLineWidth(ChartDimens.dpToPx(this, 1f));

        this.besselChart.setChartListener(new BesselChart.ChartListener() {
            @Override
            public void onMove() {
                logger.debug("onMove");
                if (!chartMoved) {
                    tracker.slideHourly();
                    chartMoved = true;
                }
            }

            @Override
            public void onMoveEnd() {

            }
        });

    }

    /**
     * Skips devices without a non-blank id. The history call runs synchronously and its result
     * goes straight to showHistory.
     */
    public void loadHistory(DeviceInfo deviceInfo) {
        if (deviceInfo != null && DateTimeUtils.isNotBlank(deviceInfo.getDeviceID())) {
            List<HistoryBean> history = deviceApi.getHistory(deviceInfo.getDeviceID());
            showHistory(history);
        }
    }

    /**
     * An empty or null list leaves the history panel in its current state. A non-empty list shows
     * the panel and jumps to the newest, last item.
     */
    public void showHistory(List<HistoryBean> history) {
        if (DateTimeUtils.isNotEmptyList(history)) {
            historyAdapter.setNewData(history);
            historyLayout.setVisibility(View.VISIBLE);
            scrollHistoryToEnd(history);
        }
    }

    /**
     * An API failure skips showComments, so the previous comments stay on screen. onLoadError
     * still closes any refresh or progress indicator.
     */
    public void fetchLatestInfo(String deviceId) {
        try {
            List<Comments> comments = deviceApi.getComments(deviceId);
            showComments(comments);
        } catch (BsApiErrorException e) {
            onLoadError(e);
            e.printStackTrace();
        }

    }

    /**
     * Only the exact server message for a missing permission opens the not-public dialog, whose OK
     * button finishes the activity. onLoadError runs for every failure, including that one.
     */
    public void fetchDeviceDetail(String deviceId) {
        try {
            DeviceInfo info = deviceApi.getDevice(deviceId);
            onDeviceLoaded(info);
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            if ("You do not have permission to perform this action.".equals(e.getMessage())) {
                showNotPublicDialog();
            }
            onLoadError(e);
        }
    }

    /**
     * Callers must pass a non-empty list; showHistory guarantees this, so the index is at least 0.
     */
    public void scrollHistoryToEnd(List<HistoryBean> historys) {
        historyList.scrollToPosition(historys.size() - 1);
    }

    /**
     * Called after posting a comment. It reloads the comment flipper and records the buzz-sent
     * event for this device.
     */
    public void refreshDevice() {
        if (deviceInfo != null) {
            fetchLatestInfo(deviceInfo.getDeviceID());
            tracker.sendBuzz(deviceInfo.getDeviceID());
        }
    }

    /**
     * Order matters here. The chart, forecast adapter and timelapse adapter must exist before
     * loadDeviceFromIntent, because its fetch runs into updateUi and the weather callbacks, which
     * write into them. setupFlipper comes after it because it reads the device id from deviceInfo.
     */
    public void initViews() {
        setupChart();
        scrollToTop();
        // 回退按钮
        setupBackButton();
        // 预报天气
        initForecastList();
        setupTimelapseList();
        loadDeviceFromIntent();
        setupRefresh();
        setupScrollListener();
        setupFlipper();
        setupChartLayer();
        setupHistoryList();
    }

    /**
     * Renders the share image from the cached background bitmap. Only when that file exists does
     * it build the share popup, whose "save" action maps to saveScreenshot and whose "more" action
     * maps to saveImageToAlbum. The share event is tracked whether or not the file was written.
     */
    public void showShareDialog() {
        shareImageFile = ShareUtils.saveShareImage(bitmap, deviceInfo, DeviceDetailActivity.this);
        if (this.shareImageFile != null) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setDeviceInfo(deviceInfo);
            shareInfo.setVideo(false);
            // The file is exposed through AndPermission.getFileUri, so share targets receive a
            // content URI and not a raw path.
            shareInfo.setPicture(AndPermission.getFileUri(this, this.shareImageFile));
            this.sharePopup = new ShareMenuDialog(DeviceDetailActivity.this);
            sharePopup.setShareInfo(shareInfo);
            sharePopup.setListener(new ShareMenuDialog.ShareActionListener() {
                @Override
                public void onSaveSelected() {
                    saveScreenshot();
                }

                @Override
                public void onMoreSelected() {
                    saveImageToAlbum();
                }
            });
        }
        tracker.trackShare(deviceInfo.getDeviceID(), "picture", deviceInfo.getImageUrl());
    }

    public void onBuzzClick() {
        showBuzzDialog();
    }

    public void onWeatherCastClick() {
        Navigator.from(this).toDeviceBuzz(deviceInfo);
        tracker.openBuzzList(deviceInfo.getDeviceID(), deviceInfo.isOwner(), "weather cast");
    }

    /**
     * Three cases. A follower gets a confirmation dialog before unfollowing. The owner gets an
     * info dialog and nothing is sent. Anyone else follows at once behind the base progress
     * indicator. Each path records an analytics event first.
     */
    public void onFollowClick() {
        if (deviceInfo.isFollow()) {
            Analytics.sendLabeledEvent("UserPage", "follow device", "unfollow");

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);
            dialogBuilder.setView(dialogView).setCancelable(false);

            final AlertDialog dialog = dialogBuilder.create();
            ((TextView) dialogView.findViewById(R.id.dialog_common_msg_textview)).setText(getString(R.string.dialog_unfollow_device_text));
            ((TextView) dialogView.findViewById(R.id.dialog_common_no_view)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            ((TextView) dialogView.findViewById(R.id.dialog_common_yes_view)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    progressDialog = DialogUtils.showLoadingDialog(DeviceDetailActivity.this);
                    // Passes the current follow state (true here), and setFollow toggles from that
                    // value.
                    setFollow(deviceInfo.getDeviceID(), deviceInfo.isFollow());
                }
            });
            dialog.show();
        } else {
            Analytics.sendLabeledEvent("UserPage", "follow device", "following");

            if (deviceInfo.isOwner()) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_error_message, null);
                dialogBuilder.setView(dialogView).setCancelable(false);

                final AlertDialog dialog = dialogBuilder.create();
                ((TextView) dialogView.findViewById(R.id.dialog_error_message_view)).setText(getString(R.string.dialog_follow_owner_device_text));
                TextView confirmButton = ((TextView) dialogView.findViewById(R.id.dialog_error_ok_view));
                confirmButton.setText(getString(R.string.dialog_ok));
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            } else {
                showProgress();
                // Here the current state is false, so this call follows the device.
                setFollow(deviceInfo.getDeviceID(), deviceInfo.isFollow());
            }
        }
    }

    public void openDeviceSettings() {
        Navigator.from(this).toDeviceFavoritedBy(deviceInfo);
    }

    public void openMap() {
        Intent intent = new Intent(this, DeviceDetailMapActivity_.class);
        intent.putExtra(DeviceInfo.KEY, deviceInfo);
        startActivity(intent);
    }

    /**
     * Fades the two floating buttons as the page scrolls; all alpha values stay within 0 to 255.
     */
    public void setupScrollListener() {
        scrollView.setScrollViewListener(new MultiScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(MultiScrollView multiScrollView,
                                        int x, int y, int oldx, int oldy) {
                int scrollY = multiScrollView.getScrollY();
                int actionCenterY = multiScrollView.getHeight();
                int height = multiScrollView.getChildAt(0).getMeasuredHeight();
                //底部
                if (height - scrollY - actionCenterY <= 510) {
                    int bottomAlpha = (height - scrollY - actionCenterY) / 2;
                    if (bottomAlpha < 0) {
                        bottomAlpha = 0;
                    }
                    followButton.getBackground().setAlpha(bottomAlpha);
                    followButton.setTextColor(Color.argb(bottomAlpha, 255, 255, 255));
                } else {
                    followButton.getBackground().setAlpha(255);
                    followButton.setTextColor(Color.argb(255, 255, 255, 255));
                }

                // Up to 500 px of scroll the header button is fully opaque and clickable. Beyond
                // that, alpha is 100 - (scrollY - 500) / 5 and clicks are disabled. For example,
                // scrollY 600 gives 80, and anything from 1000 on gives 0.
                if (scrollY <= 500) {
                    headerButton.getBackground().setAlpha(255);
                    headerButton.setTextColor(Color.argb(255, 255, 255, 255));
                    headerButton.setClickable(true);
                } else {
                    int alpha = 100 - (scrollY - 500) / 5;
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    headerButton.getBackground().setAlpha(alpha);
                    headerButton.setTextColor(Color.argb(alpha, 255, 255, 255));
                    headerButton.setClickable(false);
                }
            }
        });
    }

    /**
     * Horizontal, fixed-size list for the history entries. showHistory fills the adapter created
     * here.
     */
    void setupHistoryList() {
        historyList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(this);
        ((LinearLayoutManager) layoutManager2).setOrientation(LinearLayoutManager.HORIZONTAL);
        historyList.setLayoutManager(layoutManager2);
        historyAdapter = new HistoryAdapter();
        historyList.setAdapter(historyAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from apps opened through the share popup go back to it, and only when a popup
        // has been built.
        if (sharePopup != null) {
            sharePopup.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_detail);
        // Registering here means the sticky foreground event, if one was posted earlier, is
        // delivered right away and triggers a fetch.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that no foreground event reaches a destroyed activity, and stops the
        // flipper's timer.
        EventBus.getDefault().unregister(this);
        commentFlipper.stopFlipping();
    }

    /**
     * Delivered on the main thread with priority 2 and sticky replay. Each delivery shows the
     * loading indicator and refetches the device. onDeviceLoaded hides the indicator again.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AppForegroundEvent event) {
        logger.debug("Received Back2ForeEvent");
        if (event != null) {
            showLoading();
            if (deviceInfo != null) {
                fetchDeviceDetail(deviceInfo.getDeviceID());
            }
        }
    }

    /**
     * From API level 30 the image goes through the MediaStore without a permission prompt. Older
     * versions first request WRITE_EXTERNAL_STORAGE, then copy the file and trigger a media scan,
     * and a denial does nothing.
     */
    public void saveScreenshot() {
        if (Build.VERSION.SDK_INT >= 30) {
            ShareUtils.saveToMediaStore(shareImageFile, this);
            ToastHelper.showText(DeviceDetailActivity.this, R.string.detail_share_saved_message);
        } else {
            requestPermission(new PermissionCallback() {
                @Override
                public void onGranted() {
                    ShareUtils.copyAndScan(shareImageFile, DeviceDetailActivity.this);
                    ToastHelper.showText(DeviceDetailActivity.this, R.string.detail_share_saved_message);
                }

                @Override
                public void onDenied() {

                }
            }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * Smooth-scrolls to the newest video and does nothing for an empty list.
     */
    public void scrollTimelapseToEnd() {
        if (!timelapseList.isEmpty()) {
            timelapseList2.smoothScrollToPosition(timelapseList.size() - 1);
        }
    }

    /**
     * Scrolls to the y60 dimension offset rather than to 0, so the page starts at a fixed offset
     * into the content.
     */
    public void scrollToTop() {
        scrollView.scrollTo(0, AppContext.getDimension(R.dimen.y60));
    }

    public void saveImageToAlbum() {
        ShareUtils.shareFile(DeviceDetailActivity.this, shareImageFile);
        tracker.trackShare(deviceInfo.getDeviceID(), "picture", deviceInfo.getImageUrl());
    }

    /**
     * The dialog has an empty title, and its only button finishes the activity, so a private
     * device cannot stay open.
     */
    public void showNotPublicDialog() {
        DialogUtils.showAlertDialogWithListener(this, "", getResources().getString(R.string.dialog_not_public_device_text),
                getResources().getString(R.string.dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    /**
     * The comment box is pre-filled with shareText, and the send label formats buzzTemplate with
     * the follower count. Blank or whitespace-only text shows buzzEmptyMessage and keeps the
     * dialog open. Otherwise it posts the comment and then dismisses the dialog.
     */
    public void showBuzzDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.device_detail_buzz_send, null);
        dialogBuilder.setView(dialogView).setCancelable(true);

        final AlertDialog dialog = dialogBuilder.create();

        MyriadProSemiboldTextView cancelButton = (MyriadProSemiboldTextView) dialogView.findViewById(R.id.buzz_input_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        final EditText text = (EditText) dialogView.findViewById(R.id.buzz_send_content);
        text.setText(shareText);
        MyriadProSemiboldTextView commentButton = (MyriadProSemiboldTextView) dialogView.findViewById(R.id.buzz_input_send_button);
        commentButton.setText(MessageFormat.format(buzzTemplate, deviceInfo.getNumOfFollowerString()));
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DateTimeUtils.isNotBlank(text.getText().toString())) {
                    postComment(text.getText().toString());
                    dialog.dismiss();
                } else {
                    showToast(buzzEmptyMessage);
                }
            }
        });
        dialog.show();
    }


    /**
     * Shows the bottom message and runs the fade-in-out animation from ViewAnimations.
     */
    public void showMessage(String message) {
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
        ViewAnimations.fadeInOut(messageText);
    }

    /**
     * 24小时气温表
     */
    public void showHourlyChart(List<HourlyForecast> forecast) {
        // Builds one white series with one point per hour, labelled with the hour's time. The
        // temperature is cut to an int, so 21.7 becomes 21.
        DataSeries series;
        DataPoint point;
        List<DataPoint> allPoints = new ArrayList<DataPoint>();
        for (int i = 0; i < forecast.size(); i++) {
            HourlyForecast item = forecast.get(i);
            int temp = (int) item.getTempValue();

            // The first point is drawn one degree lower and the last one degree higher, both with
            // the flag false, while inner points keep their value with true. With a single item
            // only the first branch runs, so it gets temp - 1.
            if (i == 0) {
                point = new DataPoint(i, temp - 1, false);
                point.setLabel(item.getTime());

            } else if (i == forecast.size() - 1) {
                point = new DataPoint(i, temp + 1, false);
                point.setLabel(item.getTime());
            } else {
                point = new DataPoint(i, temp, true);
                point.setLabel(item.getTime());
            }
            allPoints.add(point);
        }
        List<DataSeries> dataSeries = new ArrayList<DataSeries>();
        series = new DataSeries("hourly", Color.WHITE, allPoints);
        dataSeries.add(series);
        // The data replaces the chart's whole series list before refresh(false) redraws it.
        besselChart.getData().setSeries(dataSeries);
        besselChart.refresh(false);
    }

    private void loadBackgroundImage(final String imageUrl) {
        // Requests are skipped when the URL matches the last one loaded. Images are loaded as
        // 640×640 bitmaps, and the placeholder drawable serves both while loading and on error.
        if (!currentImageUrl.equals(imageUrl)) {
            Glide.with(this)
                    .asBitmap()
                    .load(imageUrl)
                    .override(640, 640)
                    .placeholder(R.drawable.no_image_placeholder)
                    .error(R.drawable.no_image_placeholder)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            // Keeps the decoded bitmap for the share image. Returning false in
                            // both callbacks lets Glide still put the result or the error drawable
                            // into the view.
                            if (resource != null) {
                                bitmap = resource;
                            }
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                                    Target<Bitmap> target,
                                                    boolean isFirstResource) {
                            return false;
                        }

                    })
                    .into(backgroundImage);
            // A blank URL is never recorded, so the guard above does not block a later blank
            // request, and the last real URL stays the comparison value.
            if (DateTimeUtils.isNotBlank(imageUrl)) {
                currentImageUrl = imageUrl;
            }
        }
    }

    /**
     * 设置评论滚动列表
     */
    public void showComments(List<Comments> comments) {
        // Rebuilds the flipper from scratch. It stops flipping and drops old views before adding
        // new ones, so repeated loads do not stack duplicates. A null or empty list resets both
        // counters to 0 and hides the whole comments panel.
        if (commentFlipper != null && comments != null && comments.size() > 0) {
            commentFlipper.stopFlipping();
            commentFlipper.removeAllViews();
            deviceInfo.setCommentsList(comments);
            commentCount = 0;
            likeCount = 0;

            for (Comments comment : comments) {
                if (comment != null) {
                    // Every non-null comment counts toward the totals, even when it is too old to
                    // get a view. Null like counts add nothing.
                    commentCount++;
                    if (comment.getLikes() != null) {
                        likeCount += comment.getLikes();
                    }
                    Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    Date date = calender.getTime();

                    //挟制日期时间 用于处理评论的时间条件限制
                    Long detailDateLong = Double.valueOf(date.getTime() / 1000).longValue();
                    // Passes that time and the comment timestamp plus 24 × 3600 = 86400 seconds to
                    // the comparison. Only comments that pass, and that have a timestamp, get a
                    // view in the flipper.
                    if (comment.getTS() != null && DateTimeUtils.isLessOrEqualLong(detailDateLong, comment.getTS().longValue() + 24 * 3600L)) {
                        addCommentView(comment);
                    }
                }
            }

            // Flipping starts only with two or more views, so a single comment stays still. When
            // every comment is too old, nothing is added and the panel keeps its previous
            // visibility.
            if (commentFlipper.getChildCount() > 0) {
                if (commentFlipper.getChildCount() > 1) {
                    commentFlipper.startFlipping();
                }
                commentsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            commentCount = 0;
            likeCount = 0;
            commentsLayout.setVisibility(View.GONE);
        }
        commentCountText.setText(String.valueOf(commentCount));
        likeCountText.setText(String.valueOf(likeCount));
    }

    /**
     * Posts synchronously. On success refreshDevice reloads the comments, and on failure the
     * server message is shown as a toast, posted through runOnUiThread.
     */
    public void postComment(String text) {
        try {
            deviceApi.postComment(deviceInfo.getDeviceID(), text);
            refreshDevice();
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            runOnUiThread(() -> showToast(e.getMessage()));
        }
    }

    /**
     * Runs the hourly and daily requests independently, so either one can fail alone. An error
     * hands null on, which leaves the chart unchanged and puts placeholders into the forecast
     * strip.
     */
    public void loadWeatherData(DeviceInfo device) {
        weatherProvider.getHourlyForecast(device, new WeatherCallback<List<HourlyForecast>>() {
            @Override
            public void onSuccess(List<HourlyForecast> result) {
                onHourlyLoaded(result);
            }

            @Override
            public void onError(Exception error) {
                onHourlyLoaded((List<HourlyForecast>) null);
            }
        });

        weatherProvider.getDailyForecast(device, new WeatherCallback<List<DailyForecast>>() {
            @Override
            public void onSuccess(List<DailyForecast> result) {
                showForecast(result);
            }

            @Override
            public void onError(Exception error) {
                showForecast((List<DailyForecast>) null);
            }
        });
    }

    protected void showForecast(List<DailyForecast> result) {
        // The first day is treated as today and feeds the header and shareText. It is then removed
        // in both cases, so the strip shows only later days. On failure the seven placeholders
        // become six.
        if (DateTimeUtils.isEmptyList(result)) {
            result = createEmptyForecasts();
        } else {
            DailyForecast today = result.get(0);
            applyDailyForecast(today);
        }
        result.remove(0);
        forecastDays.clear();
        forecastDays.addAll(result);
        forecastAdapter.setNewData(forecastDays);
    }

    /**
     * A true isUseNewzealand flag selects the METSERVICE provider and shows its attribution icon.
     * False or null falls back to the Aeris provider and hides the icon. Weather is loaded only
     * for a non-null device.
     */
    public void setupWeatherProvider(DeviceInfo deviceInfo) {

        if (deviceInfo != null) {
            if (deviceInfo.isUseNewzealand() != null && deviceInfo.isUseNewzealand()) {
                weatherProvider = BsWeatherManager
                        .createProvider(BsWeatherManager.Provider.METSERVICE);
                weatherProviderIcon.setVisibility(View.VISIBLE);
            } else {
                weatherProvider = BsWeatherManager
                        .createAerisProvider();

                weatherProviderIcon.setVisibility(View.GONE);
            }
            loadWeatherData(deviceInfo);
        }
    }

    /**
     * Null or empty results keep whatever the chart already shows.
     */
    protected void onHourlyLoaded(List<HourlyForecast> result) {
        if (DateTimeUtils.isNotEmptyList(result)) {
            showHourlyChart(result);
        }
    }

    @SuppressLint("NewApi")
    public void updateUi(DeviceInfo deviceInfo) {
        // A null device only closes the refresh header. On API 17 and newer, a destroyed activity
        // is left untouched, because its views may no longer be attached.
        if (deviceInfo == null) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            return;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                logger.debug("isDestroyed sdk>=17");
                return;
            }

            // The theme, weather provider, background image and header text are updated on every
            // call, even on the first load.
            applyTemperatureTheme(deviceInfo.getTemperatureC());
            setupWeatherProvider(deviceInfo);

            loadBackgroundImage(deviceInfo.getImageUrl());

            locationText.setText(deviceInfo.getLocationNameNoStreet());
            deviceNameText.setText(deviceInfo.getDeviceName());
            temperatureText.setText(deviceInfo.getTemperatureString());
            temperatureUnitText.setText(deviceInfo.getTemperatureUnit());
            updateTimeText.setText(deviceInfo.getUpdateTimeString());

            // On a first load this path stops here after hiding progress, and the detail panels,
            // lists and follow state wait for the next call.
            if (firstLoad) {
                firstLoad = false;
                hideProgress();
                return;
            }

            humidityText.setText(deviceInfo.getHumidityString());
            // Humidity turns black only when WeatherDataUtils accepts the raw data, and gray
            // otherwise.
            if (WeatherDataUtils.hasValidHumidity(deviceInfo.getData())) {
                humidityText.setTextColor(Legend.BLACK);
            } else {
                humidityText.setTextColor(Color.LTGRAY);
            }

            // Each reading takes its text color from the matching Legend range. Dew point, in
            // degrees Celsius, is colored through the humidity legend.
            LegendEntry round = Legend.humidityLegend(deviceInfo.getDewPointC());
            dewPointText.setText(deviceInfo.getDewPointString());
            dewPointText.setTextColor(round.color);

            LegendEntry legend = Legend.pressureLegend(deviceInfo.getPressureMbar());

            pressureText.setText(deviceInfo.getPressureString());
            pressureText.setTextColor(legend.color);

            LegendEntry uvLegend = Legend.uvLegend(deviceInfo.getBestUVLevelInt());
            uvText.setText(deviceInfo.getBestUVLevelString());
            uvText.setTextColor(uvLegend.color);

            // Wind and rain values are shown only when the device reports a storm unit. Without
            // one they read "N/A" in gray, and the wind direction is blanked.
            if (this.deviceInfo.hasStorm()) {
                windSpeedText.setText(deviceInfo.getWindSpeedString());
                windSpeedText.setTextColor(Legend.BLACK);
                windDirectionText.setText(deviceInfo.getWindDirectionString());
                windDirectionText.setTextColor(Legend.BLACK);
                windGustText.setText(deviceInfo.getWindGustString());
                windGustText.setTextColor(Legend.BLACK);
                rainDailyText.setText(deviceInfo.getRainDailyString());
                rainDailyText.setTextColor(Legend.BLACK);
                rainRateText.setText(deviceInfo.getRainRateString());
                rainRateText.setTextColor(Legend.BLACK);
            } else {
                windSpeedText.setText("N/A");
                windSpeedText.setTextColor(Color.LTGRAY);
                windDirectionText.setText("");
                windGustText.setText("N/A");
                windGustText.setTextColor(Color.LTGRAY);
                rainDailyText.setText("N/A");
                rainDailyText.setTextColor(Color.LTGRAY);
                rainRateText.setText("N/A");
                rainRateText.setTextColor(Color.LTGRAY);
            }

            // Indoor values are shown only to the owner of a device with indoor data. The panel is
            // never hidden again here.
            if (deviceInfo.isOwner() && deviceInfo.hasIndoor()) {
                indoorLayout.setVisibility(View.VISIBLE);
                indoorTempText.setText(deviceInfo.getIndoorTemperatureWithUnit());
                indoorTempText.setTextColor(Legend.colorFor(deviceInfo.getIndoorTemperatureC()));
                indoorHumidityText.setText(deviceInfo.getIndoorHumidityString());
            }

            timelapseList.clear();
            // Null video slots become empty TimelapseInfo objects, so the list keeps one cell per
            // slot and the click handler never receives null for them.
            for (TimelapseInfo info : this.deviceInfo.getVideoArray()) {
                if (info != null) {
                    timelapseList.add(info);
                } else {
                    timelapseList.add(new TimelapseInfo());
                }
            }
            timelapseAdapter.setNewData(timelapseList);

            followerText.setText(deviceInfo.getNumOfFollowerString());

            // Battery icons are shown only to the owner. An icon name equal to "{icon-battery5}",
            // compared without case, turns that icon red.
            if (this.deviceInfo.isOwner()) {
                batteryLayout.setVisibility(View.VISIBLE);
                batterySkyIcon.setText(this.deviceInfo.getBatterySkyIconfontName());
                if (this.deviceInfo.getBatterySkyIconfontName().equalsIgnoreCase("{icon-battery5}")) {
                    batterySkyIcon.setTextColor(Color.RED);
                }
                if (this.deviceInfo.hasStorm()) {
                    stormLayout.setVisibility(View.VISIBLE);
                    batteryStormIcon.setText(this.deviceInfo.getBatteryStormIconfontName());
                    if (this.deviceInfo.getBatteryStormIconfontName().equalsIgnoreCase("{icon-battery5}")) {
                        batteryStormIcon.setTextColor(Color.RED);
                    }
                }

            }

            // Owners get the comment bar and no follow icon. A follower gets the remove icon, and
            // others get the floating follow button and the favorite icon.
            if (this.deviceInfo.isOwner()) {
                followButton.setVisibility(View.GONE);
                buzzLayout.setVisibility(View.VISIBLE);
                followStateText.setText(ownerLabel);
                followIcon.setVisibility(View.INVISIBLE);

            } else if (this.deviceInfo.isFollow()) {
                followButton.setVisibility(View.GONE);
                followStateText.setText(unfollowLabel);
                followIcon.setText("{icon-remove}");
            } else {
                followButton.setVisibility(View.VISIBLE);
                followStateText.setText(followLabel);
                followIcon.setText("{icon-favorite1}");
            }

            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            // History, the timelapse scroll and the page offset are set last, after all the
            // content above is in place.
            loadHistory(deviceInfo);

            scrollTimelapseToEnd();
            scrollToTop();

            return;
        }
    }

    /**
     * Sends the like and then records it. A failure is only printed, and the view keeps the liked
     * state that addCommentView already set.
     */
    public void likeComment(Comments comment) {
        try {
            deviceApi.likeComment(comment);
            tracker.likeBuzz(comment);
        } catch (BsApiErrorException e) {
            e.printStackTrace();
        }
    }

    /**
     * The follow argument is the state before the toggle, and onFollowChanged receives the same
     * value. A failure skips onFollowChanged and only clears the progress indicators through
     * onLoadError.
     */
    public void setFollow(String deviceID, boolean follow) {
        try {
            followApi.followDevice(deviceID, follow);
            onFollowChanged(follow);
        } catch (BsApiErrorException e) {
            onLoadError(e);
            e.printStackTrace();
        }
    }

    /**
     * The argument is the state before the toggle. True means the device was just unfollowed, so
     * the follow controls return and the local flag becomes false. False means it was just
     * followed, so the button hides and the flag becomes true. Both paths close both kinds of
     * progress indicator.
     */
    public void onFollowChanged(boolean follow) {
        if (follow) {
            followStateText.setText(followLabel);
            followIcon.setText("{icon-favorite1}");
            followButton.setText("{icon-favorite1}");
            followButton.setVisibility(View.VISIBLE);
            deviceInfo.setIsFollow(false);
            showMessage(followMessage);
        } else {
            followStateText.setText(unfollowLabel);
            followIcon.setText("{icon-remove}");
            followButton.setText("{icon-remove}");
            followButton.setVisibility(View.GONE);
            deviceInfo.setIsFollow(true);
            showMessage(unfollowMessage);
        }
        hideProgress();
        DialogUtils.dismissDialog(progressDialog);
    }

    /**
     * Inflates one comment row and adds it to the flipper. The like count is read back from the
     * view's text on each tap, so the displayed number is what gets incremented or decremented.
     */
    private void addCommentView(final Comments comment) {
        View commentView = LayoutInflater.from(this).inflate(R.layout.common_buzz_item, null);
        MyriadProSemiboldTextView contentText = (MyriadProSemiboldTextView) commentView.findViewById(R.id.common_buzz_content);
        contentText.setText(comment.getComment());

        MyriadProSemiboldTextView timeText = (MyriadProSemiboldTextView) commentView.findViewById(R.id.common_buzz_time);
        timeText.setText(DateUtil.formatTime(this, comment.getTS()));

        final MyriadProSemiboldTextView likesText = (MyriadProSemiboldTextView) commentView.findViewById(R.id.common_buzz_thumb_number);
        likesText.setText("" + comment.getLikes());

        final TextView thumbButton = (TextView) commentView.findViewById(R.id.common_buzz_thumb_button);
        if (comment.isLikedByMe()) {
            thumbButton.setText("{fa-thumbs-up}");
        } else {
            thumbButton.setText("{fa-thumbs-o-up}");
        }

        thumbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int likes = Integer.parseInt(likesText.getText().toString());
                // Removing a like changes only the view and the comment object. Adding a like also
                // calls likeComment for the server and for tracking.
                if (comment.isLikedByMe()) {
                    thumbButton.setText("{fa-thumbs-o-up}");
                    likesText.setText(String.valueOf(likes - 1));
                    comment.setLikedByMe(false);
                } else {
                    likeComment(comment);
                    thumbButton.setText("{fa-thumbs-up}");
                    likesText.setText(String.valueOf(likes + 1));
                    comment.setLikedByMe(true);
                }
            }
        });

        RelativeLayout commentlayout = (RelativeLayout) commentView.findViewById(R.id.common_buzz_layout);
        // Tapping the body of the row opens the buzz list, while the thumb button handles likes on
        // its own.
        commentlayout.setOnClickListener(hourlyClickListener);
        commentFlipper.addView(commentView);
    }

    /**
     * The field is assigned before updateUi, because updateUi reads this.deviceInfo for the storm,
     * owner and video checks.
     */
    protected void onDeviceLoaded(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        updateUi(deviceInfo);
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        hideLoading();
    }

    /**
     * The header shows today's high and low. shareText is the weather description for today's
     * condition code, a space, and shareTemplate filled with the current temperature, city and
     * device name. For example, "21" with Celsius gives "21℃" as the first template argument.
     */
    public void applyDailyForecast(DailyForecast today) {
        if (today != null) {
            String unit = UserSessionCache.isCelsius() ? "\u2103" : "\u2109";
            StringBuilder builder = new StringBuilder();
            builder.append(deviceInfo.getTemperatureString()).append(unit);
            String currentTemp = builder.toString();

            dayText.setText(today.getMaxTempWithUnit());
            lowTempText.setText(today.getMinTempWithUnit());
            shareText = WeatherCodeMapper.getDescription(today.getCondition()) +
                    " " + MessageFormat.format(shareTemplate, currentTemp,
                    deviceInfo.getCityName(), deviceInfo.getDeviceName());
        }
    }

    /**
     * The exception is not inspected. Every API failure just closes the refresh header and the
     * progress indicator.
     */
    protected void onLoadError(Exception e) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        hideProgress();
    }

    /**
     * Legend.paletteFor supplies three color strings for the temperature. Index 0 colors the chart
     * line, index 1 the chart gradient and header background, and index 2 the top of the chart
     * header gradient and the color strip.
     */
    private void applyTemperatureTheme(Integer temperature) {
        String[] palette = Legend.paletteFor(temperature);

        int chartLineColor = Color.parseColor(palette[0]);
        int chartShadowColor = Color.parseColor(palette[1]);
        int chartGradientTopColor = Color.parseColor(palette[2]);

        besselChart.getStyle().setLineColor(chartLineColor);
        besselChart.getStyle().setGradientColor(chartShadowColor);

        chartHeaderLayout.setBackground(Legend.verticalGradient(chartShadowColor, chartGradientTopColor));

        colorLayout.setBackgroundColor(chartGradientTopColor);
        headerLayout.setBackgroundColor(chartShadowColor);
    }

}
