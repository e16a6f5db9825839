/*
 * Shows a detail screen for one city: its temperature and update time, weather from a provider
 * (current conditions, an hourly chart and a daily forecast strip), a carousel of nearby devices
 * with their recent buzz, and a follow control backed by a local cache. The city arrives as a
 * serialized DeviceInfo in the launching intent. init stores it in currentDevice and then filters
 * the cached device list by distance on a background thread. Results come back to UI-thread
 * methods that update the views and the shared devices list, which both the pager and the comment
 * loader read. Weather is fetched once per activity instance, so later refreshes only redraw the
 * header fields.
 */
package com.welbetec.android.activities.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welbetec.android.activities.adapters.DailyForecastListAdapter;
import com.welbetec.android.analytics.Analytics;
import com.welbetec.android.analytics.EventTracker;
import com.welbetec.android.api.BsApiErrorException;
import com.welbetec.android.api.SkyDeviceApi;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.navigation.Navigator;
import com.welbetec.android.response.TextFlagParam;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.Comments;
import com.welbetec.android.model.DeviceData;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.ui.ChartDimens;
import com.welbetec.android.ui.ObservableScrollView;
import com.welbetec.android.ui.SquareLayout;
import com.welbetec.android.ui.linechart.BesselChart;
import com.welbetec.android.ui.linechart.DataPoint;
import com.welbetec.android.ui.linechart.DataSeries;
import com.welbetec.android.ui.marker.Legend;
import com.welbetec.android.ui.pagerindicator.CirclePagerIndicator;
import com.welbetec.android.ui.pagerindicator.RecyclingPagerAdapter;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.utils.DateUtil;
import com.welbetec.android.utils.DeviceModels;
import com.welbetec.android.utils.GeoUtils;
import com.welbetec.android.utils.ViewAnimations;
import com.welbetec.android.utils.ViewTagHelper;
import com.welbetec.android.weather.BsWeatherManager;
import com.welbetec.android.weather.CurrentWeather;
import com.welbetec.android.weather.DailyForecast;
import com.welbetec.android.weather.HourlyForecast;
import com.welbetec.android.weather.WeatherCallback;
import com.welbetec.android.weather.WeatherProvider;
import com.welbetec.welbetec.R;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.greenrobot.eventbus.EventBus;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@EActivity
public class CityDetailActivity extends BaseActivity {

    @ViewById
    RelativeLayout emptyLayout;
    @ViewById
    TextView detailTipText;
    @StringRes
    String followCityText;

    @StringRes
    String unfollowCityText;

    @StringRes
    String followButtonText;

    @StringRes
    String unfollowButtonText;

    @StringRes
    String currentCityButtonText;

    @ViewById
    TextView statusText;
    @ViewById
    TextView followIcon;
    @ViewById
    RelativeLayout followLayout;

    @ViewById
    TextView followLabel, followIconLabel;
    @Bean
    SkyDeviceApi commentApi;
    @Bean
    EventTracker analytics;
    /**
     * Created in init rather than injected; loadWeather assumes it is already set.
     */
    WeatherProvider weatherManager;

    @ViewById
    RelativeLayout noDeviceLayout;
    @ViewById
    RelativeLayout deviceLayout;
    @ViewById
    ViewPager devicePager;
    @ViewById
    CirclePagerIndicator pagerIndicator;

    @ViewById
    ImageView headerBackground, weatherIcon;
    @ViewById
    TextView conditionText, conditionDetailText, hintText;
    @ViewById
    LinearLayout commentsLayout;
    @ViewById
    ViewFlipper commentFlipper;
    /**
     * Looked up by hand in setupChart instead of being injected, so it stays null until init has
     * run setupChart.
     */
    BesselChart chart;
    @ViewById
    TextView backButton, cityNameText, deviceNameText;
    @ViewById
    SmartRefreshLayout refreshLayout;
    @ViewById
    ObservableScrollView scrollView;
    @ViewById
    LinearLayout headerLayout, bottomLayout;
    @ViewById
    TextView temperatureText, unitText, updateTimeText;

    /**
     * Created in setupForecastList and first filled with placeholder rows; onDailyForecast later
     * swaps in the forecasts list.
     */
    DailyForecastListAdapter forecastAdapter;
    @ViewById
    RecyclerView forecastList;
    @ViewById
    TextView forecastDayText, forecastDetailText;

    /** Placeholder forecasts shown until the forecast data arrives. */
    private List<DailyForecast> createEmptyForecasts() {
        // Seven rows with empty strings and zero values; onDailyForecast drops the first one, so
        // six placeholders stay visible.
        List<DailyForecast> empty = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            empty.add(new DailyForecast("", "", "", "", Integer.valueOf(0),
                    Integer.valueOf(0)));
        }
        return empty;
    }

    /**
     * Backing list handed to the forecast adapter; it is cleared and refilled on every daily
     * result.
     */
    private List<DailyForecast> forecasts = new ArrayList<>();

    /**
     * Set by loadWeather after the three forecast requests are issued. Once true, later calls to
     * loadWeather (for example from a refresh through showDevice) return without fetching.
     */
    boolean weatherRequested = false;

    /**
     * Lets showDevice hide the loading indicator only on its first call.
     */
    boolean firstLoad = true;

    /**
     * Starts as an empty DeviceInfo so the listeners and the refresh handler can read it before
     * loadDevice replaces it with the intent extra. If the extra is null it stays empty, and its
     * null device ID makes a refresh show the load error.
     */
    private DeviceInfo currentDevice = new DeviceInfo();

    /**
     * Nearby devices shared by the carousel adapter, the page-change listener and loadComments;
     * showNearbyDevices refills this same list.
     */
    List<DeviceInfo> devices = new ArrayList<>();

    /**
     * Centre point for loadNearbyDevices; loadDevice sets both values from the device and falls
     * back to 0.0 when a coordinate is null.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    /**
     * Opens device detail for the nearby device stored as the tag of the tapped carousel picture
     * (set in setupDevicePager's getView), and logs the open.
     */
    View.OnClickListener unfollowListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // While unfollowReady is false, taps are dropped; resetUnfollow sets the flag back to
            // true.
            if (!unfollowReady) {
                return;
            }
            unfollowReady = false;
            resetUnfollow();
            DeviceInfo deviceInfo = ViewTagHelper.getTag(v, DeviceInfo.class);
            Navigator.from(CityDetailActivity.this).toDeviceDetail(deviceInfo);
            analytics.openDetail(deviceInfo.getDeviceID(), false, "DetailCityPage");
        }
    };
    boolean unfollowReady = true;
    /**
     * Tapping any buzz row opens the detail page of the city's own device, currentDevice, not of
     * the device that posted the buzz. The DeviceInfo is passed as a Serializable extra under
     * DeviceInfo.KEY.
     */
    View.OnClickListener openDetailListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            analytics.openBuzzList(currentDevice.getDeviceID(), currentDevice.isOwner(), "City");
            Intent intent = new Intent(CityDetailActivity.this, DeviceDetailActivity_.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(DeviceInfo.KEY, currentDevice);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set here; AndroidAnnotations binds the @ViewById fields after the
        // content view is set and before init runs.
        setContentView(R.layout.city_detail);
    }

    @AfterViews
    @SuppressWarnings("unused") // Called by AndroidAnnotations.
    public void init() {
        weatherManager = BsWeatherManager.createAerisProvider();
        // Order matters here. The chart and the forecast adapter must exist before loadDevice,
        // because showDevice starts weather requests whose callbacks draw on them. loadDevice must
        // also set latitude and longitude before loadNearbyDevices filters by distance.
        setupBackButton();
        setupChart();
        setupForecastList();
        loadDevice();
        setupRefresh();
        loadNearbyDevices();

        // Fades the floating follow icon as the scroll position nears the end of the content.
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
                // Distance between the visible area and the bottom of the content
                View view = scrollView.getChildAt(0);
                // diff is the number of content pixels left below the visible window: 0 when
                // scrolled to the end, negative during overscroll.
                int diff = (view.getMeasuredHeight() - (scrollView.getScrollY() + scrollView.getHeight()));

                // Within 510 px, alpha is diff/2. So diff 510 gives 255 (fully opaque), diff 300
                // gives 150, and diff 0 gives 0, making the icon fade out smoothly toward the
                // bottom.
                if (diff <= 510) {
                    // Fade the follow icon out near the bottom
                    int alpha = diff / 2;

                    // A negative diff from overscroll would give a negative alpha, so it is
                    // clamped to 0.
                    if (alpha < 0) {
                        alpha = 0;
                    }

                    followIcon.getBackground().setAlpha(alpha);
                    followIcon.setTextColor(Color.argb(alpha, 255, 255, 255));
                }

                else {
                    // Above the threshold, background and text go back to full opacity, undoing
                    // any earlier fade.
                    followIcon.getBackground().setAlpha(255);
                    followIcon.setTextColor(Color.argb(255, 255, 255, 255));
                }
            }
        });
        // Runs last because it uses chart, which setupChart assigns.
        setupChartLayer();
    }

    /**
     * Switch the chart to software rendering on devices that need it.
     */
    private void setupChartLayer() {
        // Only models that DeviceModels.isLgDevice reports get a software layer; all others keep
        // the default layer type.
        if (DeviceModels.isLgDevice()) {
            chart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Setup comments flipper.
     */
    private void setupFlipper() {
        // Slide transitions with a 5000 ms interval. Flipping itself starts in showComments, and
        // only when more than one buzz view was added.
        commentFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));
        commentFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_top));
        commentFlipper.setFlipInterval(5000);
        // Fetches buzz for the current devices list, so the call must come after showNearbyDevices
        // has filled that list.
        loadComments();
    }

    /**
     * Setup hourly chart.
     */
    private void setupChart() {
        // Sizes are given in dp or sp and turned into pixels with ChartDimens, so the chart keeps
        // its proportions across screen densities.
        chart = ((BesselChart) findViewById(R.id.besselchart));
        // Line and gradient colors are not set here; applyColors sets them once current weather
        // arrives.
        chart.setSmoothness(0.33F);
        chart.getStyle().setLineWidth(ChartDimens.dpToPx(this, 3));
        chart.getStyle().setPointRadius(ChartDimens.dpToPx(this, 5));
        chart.getStyle().setValueTextColor(Color.WHITE);
        chart.getStyle().setValueTextSize(ChartDimens.spToPx(this, 20));
        chart.getStyle().setValueTextMargin(ChartDimens.dpToPx(this, 25));
        chart.getStyle().setPointColor(Color.WHITE);
        chart.getStyle().setAxisTextSize(ChartDimens.spToPx(this, 12));
        chart.getStyle().setAxisHeight(ChartDimens.dpToPx(this, 35));
        chart.getStyle().setAxisPadding(ChartDimens.dpToPx(this, 5));
        chart.getStyle().setPointStrokeWidth(ChartDimens.dpToPx(this, 1));
        chart.setChartListener(new BesselChart.ChartListener() {
            @Override
            public void onMove() {
                // The hourly-chart analytics event is sent once per activity instance, on the
                // first drag.
                if (!chartTracked) {
                    analytics.slideHourly();
                    chartTracked = true;
                }
            }

            @Override
            public void onMoveEnd() {

            }
        });
    }

    /**
     * Initialize daily forecast list.
     */
    private void setupForecastList() {
        // Tells RecyclerView that its own size does not depend on the adapter contents, so item
        // changes do not force it to re-measure.
        forecastList.setHasFixedSize(true);
        LinearLayoutManager ms = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        forecastList.setLayoutManager(ms);
        forecastAdapter = new DailyForecastListAdapter();
        forecastList.setAdapter(forecastAdapter);
        // Placeholders keep the strip filled before the daily forecast arrives.
        forecastAdapter.setNewData(createEmptyForecasts());
        forecastList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Like chartTracked, scrollTracked limits the daily slide event to the first drag
                // in this activity instance.
                if (!scrollTracked && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    logger.debug("addOnScrollListener:newState=" + newState);
                    analytics.slideDaily();
                    scrollTracked = true;
                }
            }
        });
    }



    /**
     * Initialize pull to refresh layout.
     */
    private void setupRefresh() {
        // With both gestures disabled, the user cannot pull to start a refresh; the listener below
        // is still registered.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A non-null device ID means loadDevice succeeded. showDevice then redraws the
                // header and finishes the refresh itself, so only the error branch has to finish
                // it here.
                if (currentDevice.getDeviceID() != null) {
                    showDevice(currentDevice);
                } else {
                    showError(new Exception(getString(R.string.detail_load_fail)));
                    refreshlayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Setup back button.
     */
    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Load the device passed in the intent.
     */
    private void loadDevice() {
        // The city arrives as a Serializable extra under DeviceInfo.KEY. A null value shows the
        // load-failure message and leaves currentDevice as the empty default.
        DeviceInfo deviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable(DeviceInfo.KEY);

        if (deviceInfo == null) {
            showError(new Exception(getString(R.string.detail_load_fail)));
            return;
        }

        currentDevice = deviceInfo;
        latitude = deviceInfo.getLAT() == null ? 0.0 : deviceInfo.getLAT();
        longitude = deviceInfo.getLON() == null ? 0.0 : deviceInfo.getLON();
        // The follow state comes from the local cache of manually followed cities, not from the
        // device data.
        currentDevice.setIsFollow(UserSessionCache.isFakeCity(deviceInfo));
        // The theme is chosen before showDevice, so the header colors match the device's day/night
        // flag from the first frame.
        applyDayNightTheme();
        showDevice(currentDevice);
    }

    /**
     * Initialize nearby devices carousel.
     */
    private void setupDevicePager() {
        // Recycles page views: a new view is inflated only when convertView is null, and its child
        // views are cached in an ItemHolder stored as the view's tag.
        RecyclingPagerAdapter adapter = new RecyclingPagerAdapter() {

            @SuppressLint("InflateParams")
            @Override
            public View getView(int position, View convertView, ViewGroup container) {
                ItemHolder holder;
                if (null == convertView) {
                    convertView = LayoutInflater.from(CityDetailActivity.this).inflate(R.layout.city_detail_viewpager_item, null);
                    holder = new ItemHolder();
                    TextView updateTimeText = convertView.findViewById(R.id.city_detail_viewpager_device_update_time);
                    holder.nameText = convertView.findViewById(R.id.city_detail_viewpager_device_name);
                    holder.pictureView = convertView.findViewById(R.id.city_detail_viewpager_device_picture);
                    ImageView pictureMirror = convertView.findViewById(R.id.city_detail_viewpager_device_picture_mirror);
                    holder.pictureLayout = convertView.findViewById(R.id.pictrue_layout);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }

                holder.nameText.setText(devices.get(position).getDeviceName());
                // The picture layout carries the DeviceInfo as its tag, so unfollowListener can
                // tell which device was tapped.
                holder.pictureLayout.setTag(devices.get(position));
                holder.pictureLayout.setOnClickListener(unfollowListener);
                // Loads the image at a 640 by 640 target size and caches the source data on disk.
                // The placeholder shows both while loading and on failure.
                Glide.with(CityDetailActivity.this)
                        .load(devices.get(position).getImageUrl())
                        .override(640, 640)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                        .dontAnimate()
                        .placeholder(R.drawable.no_image_placeholder)
                        .error(R.drawable.no_image_placeholder)
                        .into(holder.pictureView);

                return convertView;
            }

            @Override
            public int getCount() {
                return devices.size();
            }

            class ItemHolder {
                TextView nameText;
                ImageView pictureView;
                SquareLayout pictureLayout;
            }
        };

        devicePager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive.
        devicePager.setOffscreenPageLimit(2);
        // One indicator dot per nearby device.
        pagerIndicator.setVisibleTabCount(devices.size());
        pagerIndicator.setOnPageChangeListener(new CirclePagerIndicator.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page puts the chosen nearby device's name, temperature and update
                // time in the header. showCurrentWeather may later overwrite temperature and time
                // with the city's own values.
                deviceNameText.setText(devices.get(position).getDeviceName());
                temperatureText.setText(devices.get(position).getTemperatureString());
                updateTimeText.setText(devices.get(position).getUpdateTimeString());
            }
        });
        // Attaches the indicator to the pager, starting at page 0.
        pagerIndicator.setViewPager(devicePager, 0);
    }

    /**
     * Load night mode if data is available.
     */
    private void applyDayNightTheme() {
        // Night styling needs the Night flag to be present and true; missing data or a null flag
        // falls back to day styling.
        if (currentDevice.getData() != null && currentDevice.getData().getNight() != null &&
                currentDevice.getData().getNight()) {
            weatherIcon.setImageResource(R.drawable.ic_weather_icon_night);
            conditionText.setTextColor(this.getResources().getColor(R.color.white_80));
            conditionDetailText.setTextColor(this.getResources().getColor(R.color.white_80));
            headerBackground.setBackgroundResource(R.drawable.actionbar_background_night);
            hintText.setTextColor(this.getResources().getColor(R.color.white_60));
        } else {
            weatherIcon.setImageResource(R.drawable.ic_weather_icon);
            conditionText.setTextColor(this.getResources().getColor(R.color.black_pearl_80));
            conditionDetailText.setTextColor(this.getResources().getColor(R.color.black_pearl_80));
            headerBackground.setBackgroundResource(R.drawable.actionbar_background);
            hintText.setTextColor(this.getResources().getColor(R.color.black_pearl_60));
        }

    }

    /**
     * Update UI with a list of comments.
     */
    @UiThread
    public void showComments(List<Comments> comments) {
        // Old views are removed first so repeated calls do not stack buzz.
        commentFlipper.removeAllViews();

        // A null or empty list hides the whole buzz block and leaves currentDevice untouched.
        if (comments == null || comments.size() <= 0) {
            commentsLayout.setVisibility(View.GONE);
            return;
        }

        // Stores the full, unfiltered list on the device, including entries older than 24 hours.
        currentDevice.setCommentsList(comments);

        for (Comments comment : comments) {
            if (comment != null) {
                // Current time in whole seconds. The check adds 24 * 60 * 60 = 86,400 to TS,
                // treating it as seconds: a comment with TS 1,000,000 stays until now passes
                // 1,086,400.
                Long currentTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime().getTime()/1000;
                if (comment.getTS() != null &&
                        DateTimeUtils.isLessOrEqualLong(currentTime, comment.getTS() + 24 * 60 * 60L)) {
                   // Display only buzz from the last 24 hours.
                    addCommentView(comment);
                }
            }
        }

        // A single buzz is shown without flipping; two or more start automatic flipping. If every
        // entry is older than 24 hours, the block is hidden.
        if (commentFlipper.getChildCount() > 0) {
            if (commentFlipper.getChildCount() > 1) {
                commentFlipper.startFlipping();
            }

            commentsLayout.setVisibility(View.VISIBLE);
        } else {
            commentsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Show a status message.
     */
    public void showStatus(String status) {
        // statusText is made visible and then animated by ViewAnimations.fadeInOut.
        statusText.setText(status);
        statusText.setVisibility(View.VISIBLE);
        ViewAnimations.fadeInOut(statusText);
    }

    /**
     * The hourly error callback passes null; the non-empty check then leaves the chart as it was.
     */
    protected void onHourlyForecast(List<HourlyForecast> hourlyForecasts) {
        if (DateTimeUtils.isNotEmptyList(hourlyForecasts)) {
            drawChart(hourlyForecasts);
        }
    }

    /**
     * Update interface with nearby devices data (if any).
     */
    @UiThread
    public void showNearbyDevices(List<DeviceInfo> nearbyDevices) {
        // Copied into the shared list instead of replacing the reference, because the adapter and
        // the listeners read devices directly.
        devices.clear();
        devices.addAll(nearbyDevices);

        if (DateTimeUtils.isNotEmptyList(devices)) {
            deviceNameText.setVisibility(View.VISIBLE);
            deviceLayout.setVisibility(View.VISIBLE);
            noDeviceLayout.setVisibility(View.GONE);
            // Pager and flipper are rebuilt on each non-empty result, and setupFlipper also starts
            // loadComments for these devices.
            setupDevicePager();
            setupFlipper();
            emptyLayout.setVisibility(View.GONE);

            String imageURL = "";
            // The first nearby device's picture becomes the city's image URL on currentDevice's
            // data; data is created if it is absent.
            if (devices.get(0) != null && devices.get(0).getImageUrl() != null) {
                imageURL = devices.get(0).getImageUrl();
            }

            if (currentDevice.getData() != null) {
                currentDevice.getData().setImageURL(imageURL);
            } else {
                DeviceData data = new DeviceData();
                data.setImageURL(devices.get(0).getImageUrl());
                currentDevice.setData(data);
            }
        } else {
            // With no nearby devices, the carousel is replaced by the no-device layout and the
            // empty layout is shown.
            deviceLayout.setVisibility(View.GONE);
            noDeviceLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Follow or unfollow the current device.
      */
    public void toggleFollow() {
        // The user's current city can be neither followed nor unfollowed.
        if (currentDevice.getIsCurrentCity()) return;

        // A followed city gets a non-cancelable confirmation dialog, which closes only through its
        // buttons; only the confirm button changes the cache.
        if (currentDevice.isFollow()) {

            Analytics.sendLabeledEvent("UserPage","follow device","unfollow");
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View customAlert = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);
            builder.setView(customAlert);
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            TextView alertMessage = customAlert.findViewById(R.id.dialog_common_msg_textview);
            alertMessage.setText(getString(R.string.dialog_unfollow_city_text));
            TextView alertCancelButton = customAlert.findViewById(R.id.dialog_common_no_view);
            alertCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            TextView alertUnFollowButton = customAlert.findViewById(R.id.dialog_common_yes_view);
            alertUnFollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    showLoading();
                    // updateFollowCache decides the direction from the cache itself.
                    updateFollowCache(currentDevice.getDeviceID(), currentDevice.isFollow());
                }
            });
            dialog.show();
        } else {
            Analytics.sendLabeledEvent("UserPage","follow device","following");
            // Owners get an explanatory dialog and nothing changes; other users follow at once
            // without confirmation.
            if (currentDevice.isOwner()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final View customAlert = LayoutInflater.from(this).inflate(R.layout.dialog_error_message, null);
                builder.setView(customAlert);
                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();
                TextView alertMessage = customAlert.findViewById(R.id.dialog_error_message_view);
                alertMessage.setText(getString(R.string.dialog_follow_owner_device_text));
                TextView Ok = customAlert.findViewById(R.id.dialog_error_ok_view);
                Ok.setText(getString(R.string.dialog_ok));
                Ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            } else {
                showLoading();
                updateFollowCache(currentDevice.getDeviceID(), currentDevice.isFollow());
            }
        }
    }

    /**
     * Open the list of devices near the current city.
     */
    public void postDeviceUpdate() {
        // Passes currentDevice as a Serializable extra under DeviceInfo.KEY.
        Intent intent = new Intent(this, CityDetailNearbyActivity_.class);
        intent.putExtra(DeviceInfo.KEY, currentDevice);
        startActivity(intent);
    }

    /**
     * Load the buzz of all nearby devices.
     */
    @Background
    public void loadComments() {
        // Runs on a background thread through @Background; showComments is @UiThread, so the
        // result is posted back to the main thread.
        List<Comments> comments = new ArrayList<>();
        try {
            // Buzz from all devices is joined in device order. The first BsApiErrorException ends
            // the whole batch: nothing is shown, and onLoadError finishes the refresh and hides
            // loading.
            for (DeviceInfo deviceInfo : devices) {
                comments.addAll(commentApi.getComments(deviceInfo.getDeviceID()));
            }
            showComments(comments);
        } catch (BsApiErrorException e) {
            onLoadError(e);
            e.printStackTrace();
        }
    }

    /**
     * Load nearby devices (used in carousel), at most 20. Note: this doesn't make a server call.
     * Instead, the method simply filters the cached list of all devices to include only nearby devices.
     */
    @Background
    public void loadNearbyDevices() {
        // Reads the cached full device list off the main thread; only devices with both
        // coordinates are measured.
        List<DeviceInfo> deviceInfos = UserSessionCache.getAllMapList();
        List<DeviceInfo> fondDevices = new ArrayList<>();
        if (DateTimeUtils.isNotEmptyList(deviceInfos)) {
            int count = 0;
            for (DeviceInfo deviceInfo : deviceInfos) {
                if (deviceInfo.getLAT() == null || deviceInfo.getLON() == null) continue;
                double distance = GeoUtils.distanceBetween(latitude, longitude, deviceInfo.getLAT(),
                        deviceInfo.getLON());
                // Keeps devices whose GeoUtils.distanceBetween result from the city is strictly
                // below 8046.0, in cache order. The loop stops after the 20th match, so later
                // nearby devices are never considered.
                if (distance < 8046.0) {
                    fondDevices.add(deviceInfo);
                    count++;
                    if (count >= 20) {
                        break;
                    }
                }
            }
        }
        // Always called, even with an empty list, so the UI can switch to its no-device state.
        showNearbyDevices(fondDevices);
    }

    /**
     * Open the project web page.
     */
    public void openProjectPage() {
        // Opens a fixed web page in whatever app handles ACTION_VIEW for that URI.
        Intent launchWebBrowser = new Intent();
        launchWebBrowser.setAction(Intent.ACTION_VIEW);
        launchWebBrowser.setData(Uri.parse("https://crowdfunding.example/projects/weather-camera"));
        CityDetailActivity.this.startActivity(launchWebBrowser);
    }

    boolean chartTracked = false;
    boolean scrollTracked = false;
    /**
     * Re-enables the carousel tap handler after unfollowListener has turned it off.
     */
    public void resetUnfollow() {
        unfollowReady = true;
    }

    /**
     * Draw hourly weather data on the chart.
     */
    public void drawChart(List<HourlyForecast> hourlies) {
        // Builds one white series: x is the list index and y is the temperature cast to int, so
        // 21.7 becomes 21.
        int index;
        List<DataPoint> points = new ArrayList<>();
        List<DataSeries> dataSeries = new ArrayList<>();
        for (index = 0; index < hourlies.size(); index++) {
            HourlyForecast e = hourlies.get(index);
            int yVal = (int) e.getTempValue();
            // The first and last points get the third flag false and move one degree, down at the
            // start and up at the end. For temperatures 20, 21, 22 the points are (0, 19), (1,
            // 21), (2, 23). With one hour only the first branch runs, giving y - 1.
            if (index == 0) {
                DataPoint point = new DataPoint(index, yVal - 1, false);
                point.setLabel(e.getTime());
                points.add(point);
            } else if (index == hourlies.size() - 1) {
                DataPoint point = new DataPoint(index, yVal + 1, false);
                point.setLabel(e.getTime());
                points.add(point);
            } else {
                DataPoint point = new DataPoint(index, yVal, true);
                point.setLabel(e.getTime());
                points.add(point);
            }
        }

        // Replaces any earlier series; refresh(false) redraws with the new data.
        dataSeries.add(new DataSeries("hourly", Color.WHITE, points));
        chart.getData().setSeries(dataSeries);
        chart.refresh(false);
    }

    protected void onDailyForecast(List<DailyForecast> dailyForecasts) {
        // The error callback passes null. When DateTimeUtils.isEmptyList accepts the input, seven
        // placeholders replace it.
        if (DateTimeUtils.isEmptyList(dailyForecasts)) {
            dailyForecasts = createEmptyForecasts();
        } else {
            // Populate today forecasts.
            DailyForecast todayForecasts = dailyForecasts.get(0);
            // The first entry counts as today: its max and min go to the header fields.
            showForecastDetail(todayForecasts);
        }
        //remove today
        dailyForecasts.remove(0);
        forecasts.clear();
        forecasts.addAll(dailyForecasts);
        // The shared forecasts list is refilled, then handed to the adapter.
        forecastAdapter.setNewData(forecasts);
    }

    public void sendLike(Comments comments) {
        // Runs on the calling thread. API errors are only printed, so the like state the caller
        // already set is kept.
        try {
            commentApi.likeComment(comments);
        } catch (BsApiErrorException e) {
            e.printStackTrace();
        }
    }

    private void addCommentView(final Comments comment) {
        // Inflates one buzz row and appends it to the flipper; showComments calls it on the UI
        // thread.
        final View customAlert = LayoutInflater.from(this).inflate(R.layout.common_buzz_item, null);

        TextView mContentView = customAlert.findViewById(R.id.common_buzz_content);
        mContentView.setText(comment.getComment());
        TextView mTimeView = customAlert.findViewById(R.id.common_buzz_time);
        mTimeView.setText(DateUtil.formatTime(this, comment.getTS()));
        final TextView thumbNumberView = customAlert.findViewById(R.id.common_buzz_thumb_number);
        // The like count is kept as text and parsed back on each tap, so the displayed number is
        // the base for later changes.
        thumbNumberView.setText(comment.getLikes() + "");
        final TextView buttonView = customAlert.findViewById(R.id.common_buzz_thumb_button);
        // Font-icon codes pick a filled or outlined thumb, depending on whether this user already
        // liked the comment.
        if (comment.isLikedByMe()) {
            buttonView.setText("{fa-thumbs-up}");
        } else {
            buttonView.setText("{fa-thumbs-o-up}");
        }

        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int currentCount = Integer.parseInt(thumbNumberView.getText().toString());
                // Only the like branch calls sendLike; unliking just lowers the shown count and
                // clears the local flag. Example: shown 3, tap to like gives 4, tap again gives 3.
                if (comment.isLikedByMe()) {
                    buttonView.setText("{fa-thumbs-o-up}");
                    thumbNumberView.setText(String.valueOf(currentCount - 1));
                    comment.setLikedByMe(false);
                } else {
                    sendLike(comment);
                    buttonView.setText("{fa-thumbs-up}");
                    thumbNumberView.setText(String.valueOf(currentCount + 1));
                    comment.setLikedByMe(true);
                }
            }
        });

        RelativeLayout layout = customAlert.findViewById(R.id.common_buzz_layout);
        // Tapping the row outside the thumb opens the city's device through openDetailListener.
        layout.setOnClickListener(openDetailListener);
        commentFlipper.addView(customAlert);
    }

    /**
     * Cache manually followed cities.
     */
    public void updateFollowCache(String deviceID, boolean isUnfollow) {
        // The direction comes from whether currentDevice is already in the fake-city cache, not
        // from the arguments. A cached city is removed and the UI shows the follow state;
        // otherwise the city is added.
        if (UserSessionCache.isFakeCity(currentDevice)) {
            UserSessionCache.removeFakeCity(currentDevice);
            updateFollowUi(true);
        } else {
            UserSessionCache.addFakeCity(currentDevice);
            updateFollowUi(false);
        }
        // Posts an event with an empty device ID; updateFollowUi has already posted one carrying
        // the ID.
        EventBus.getDefault().post(new TextFlagParam("", false));
        hideLoading();
    }

    /**
     * Update UI with follow state.
     */
    public void updateFollowUi(boolean isUnfollow) {
        // true means the city is no longer followed: the button offers follow again, the floating
        // icon is shown and isFollow is cleared.
        if (isUnfollow){
            followLabel.setText(followButtonText);
            followIconLabel.setText("{icon-favorite1}");
            followIcon.setText("{icon-favorite1}");
            followIcon.setVisibility(View.VISIBLE);
            currentDevice.setIsFollow(false);
            showStatus(unfollowCityText);
        } else {
            followLabel.setText(unfollowButtonText);
            followIconLabel.setText("{icon-remove}");
            followIcon.setText("{icon-remove}");
            followIcon.setVisibility(View.GONE);
            currentDevice.setIsFollow(true);
            showStatus(followCityText);
           }
        // The analytics flag is the new follow state, the inverse of isUnfollow.
        analytics.favoriteCity(currentDevice.getCityName(), !isUnfollow);
        EventBus.getDefault().post(new TextFlagParam(currentDevice.getDeviceID(), false));
        hideLoading();
    }

    /**
     * Show info for the current device.
     */
    @SuppressLint("NewApi")
    public void showDevice(DeviceInfo device) {
        // A null device only ends a running refresh.
        if (null == device) {
            if (null != refreshLayout) {
                refreshLayout.finishRefresh();
            }
           return;
        }

        // Only the first call fetches weather; see weatherRequested.
        loadWeather(device);
        device.convertMeForFake();

        if (device.getCityName() != null) {
            // Capitalizes each space-separated word and drops blank ones, so "new  york" becomes
            // "New York " with a trailing space. Pattern.quote and Matcher.quoteReplacement keep
            // characters such as "(" or "$" literal in replaceFirst.
            String[] split = device.getCityName().split(" ");
            StringBuffer buffer = new StringBuffer();
            for (String splitString : split) {
                if (DateTimeUtils.isNotBlank(splitString.trim())) {
                buffer.append(splitString.replaceFirst(Pattern.quote(splitString.substring(0, 1)),
                        Matcher.quoteReplacement(splitString.substring(0, 1).toUpperCase())))
                        .append(" ");
                }
            }

            cityNameText.setText(buffer.toString());
            // The capitalized name is also written to currentDevice, which is the same object when
            // the call comes from loadDevice or a refresh.
            currentDevice.setCityName(buffer.toString());
        }

        temperatureText.setText(device.getTemperatureString());
        // The unit letter follows the user's setting; the number comes from getTemperatureString.
        if (UserSessionCache.isCelsius()) {
            unitText.setText("C");
        } else {
            unitText.setText("F");
        }

        updateTimeText.setText(device.getUpdateTimeString());

        // Format intro text with the city name.
        String text = MessageFormat.format(getString(R.string.detail_tip_content), device.getCityName());
        // The formatted string is parsed as HTML, so markup in the resource is rendered.
        detailTipText.setText(Html.fromHtml(text));

        // Three states. The current city gets no floating icon and its own label. A city followed
        // through the cache gets the unfollow label with the floating icon hidden. Any other city
        // gets the follow label with a visible floating icon.
        if (currentDevice.getIsCurrentCity()) {
            followIcon.setVisibility(View.GONE);
            followIcon.setText("{icon-remove}");
            followLabel.setText(currentCityButtonText);
            followIconLabel.setVisibility(View.GONE);
            followIconLabel.setText("{icon-remove}");

        } else if (UserSessionCache.isFakeCity(currentDevice)) {
            followIcon.setVisibility(View.GONE);
            followLabel.setText(unfollowButtonText);
            followIconLabel.setText("{icon-remove}");
            followIcon.setText("{icon-remove}");
        } else {
            followIcon.setVisibility(View.VISIBLE);
            followLabel.setText(followButtonText);
            followIconLabel.setText("{icon-favorite1}");
            followIcon.setText("{icon-favorite1}");
        }
        // The loading indicator is hidden once, after the first display.
        if (firstLoad) {
            firstLoad = false;
            hideLoading();
        }

        if (null != refreshLayout) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Apply a temperature based palette to the chart and layouts.
     */
    private void applyColors(Integer color) {
        // Legend.paletteFor gives three color strings for Color.parseColor. The line uses the
        // first, the chart gradient and header top use the second, and the header bottom and
        // bottom layout use the third.
        String[] palette = Legend.paletteFor(color);
        int startColor = Color.parseColor(palette[0]);
        int midColor = Color.parseColor(palette[1]);
        int endColor = Color.parseColor(palette[2]);

        chart.getStyle().setLineColor(startColor);
        chart.getStyle().setGradientColor(midColor);
        headerLayout.setBackground(Legend.verticalGradient(midColor, endColor));
        bottomLayout.setBackgroundColor(endColor);
    }

    /**
     * Load weather data (hourly, daily, current) for the current device.
     */
    public void loadWeather(DeviceInfo device) {
        // Prevents repeated weather requests; the flag is set only after all three requests have
        // been issued.
        if (weatherRequested) return;

        // The three requests are independent; each callback updates its own part of the screen, in
        // whatever order results arrive.
        weatherManager.getHourlyForecast(device, new WeatherCallback<List<HourlyForecast>>() {
            @Override
            public void onSuccess(List<HourlyForecast> hourlyForecasts) {
                onHourlyForecast(hourlyForecasts);
            }

            @Override
            public void onError(Exception e) {
                onHourlyForecast(null);
            }
        });

        weatherManager.getCurrentWeather(device, new WeatherCallback<CurrentWeather>() {
            @Override
            public void onSuccess(CurrentWeather currentWeather) {
                showCurrentWeather(currentWeather);
            }

            // A failed current-weather request leaves the header as showDevice set it.
            @Override
            public void onError(Exception e) {

            }
        });

        weatherManager.getDailyForecast(device, new WeatherCallback<List<DailyForecast>>() {
            @Override
            public void onSuccess(List<DailyForecast> dailyForecasts) {
                onDailyForecast(dailyForecasts);
            }

            @Override
            public void onError(Exception e) {
                onDailyForecast(null);
            }
        });

        weatherRequested = true;

    }
    /**
     * Update UI with current weather.
     */
    protected void showCurrentWeather(CurrentWeather weatherData) {
        if (null != weatherData && null != currentDevice) {
            DeviceData deviceData = currentDevice.getData();
            // Absent DeviceData is created. The timestamp and Celsius temperature are stored, then
            // convertMeForFake runs before the header text is refreshed.
            if (deviceData == null) {
                deviceData = new DeviceData();
            }
            deviceData.setTS(weatherData.getTimestamp());
            deviceData.setTemperature(weatherData.getTempC().floatValue());
            currentDevice.setUTC(weatherData.getUtc());
            currentDevice.setData(deviceData);
            currentDevice.convertMeForFake();
            temperatureText.setText(currentDevice.getTemperatureString());
            updateTimeText.setText(currentDevice.getUpdateTimeString());
        }
        if (null != weatherData) {
            conditionText.setText(weatherData.getWeatherIcon());
            conditionDetailText.setText(weatherData.getWeatherIconText());

            // The chart palette is keyed by the Celsius value cast to int, so 23.8 becomes 23.
            applyColors(Integer.valueOf(weatherData.getTempC().intValue()));
        }
    }

    /**
     * Show today's forecast detail.
     */
    public void showForecastDetail(DailyForecast dailyForecast) {
        // null leaves the previous text in place.
        if (dailyForecast != null) {
            // The day text shows the max temperature and the detail text shows the min.
            forecastDayText.setText(dailyForecast.getMaxTempWithUnit());
            forecastDetailText.setText(dailyForecast.getMinTempWithUnit());
        }
    }

    @UiThread
    protected void onLoadError(Exception e) {
        // loadComments calls this from its background catch; @UiThread moves it to the main thread
        // before any view is touched.
        if (null != refreshLayout) {
            refreshLayout.finishRefresh();
        }
        hideLoading();
    }
}
