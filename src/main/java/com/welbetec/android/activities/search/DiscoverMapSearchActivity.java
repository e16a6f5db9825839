/*
 * Searches for weather devices either by place name or by device name and shows them in a paged
 * list and on a map. startSearch hands off to searchDevices, which either geocodes the place,
 * fetches its weather into currentDevice and loads nearby devices, or searches by name.
 * applyDeviceResults then fills the list, rebuilds allDevices and moves the camera. Each camera
 * change thins allDevices to at most one marker per cell of a grid over the visible region,
 * skipping markers too close on screen to recent ones. Tapping a marker swaps in an active marker
 * and opens a detail panel.
 */
package com.welbetec.android.activities.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbetec.android.analytics.Analytics;
import com.welbetec.android.analytics.EventTracker;
import com.welbetec.android.api.BsApiErrorException;
import com.welbetec.android.api.SkyDeviceApi;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.click.DebouncedClickListener;
import com.welbetec.android.account.AppMode;
import com.welbetec.android.navigation.Navigator;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.GeoAddress;
import com.welbetec.android.model.PageSupport;
import com.welbetec.android.ui.ChartDimens;
import com.welbetec.android.ui.adapter.ItemBindingAdapter;
import com.welbetec.android.ui.adapter.PlacesAutocompleteAdapter;
import com.welbetec.android.ui.adapter.ViewHolder;
import com.welbetec.android.ui.customfont.TypefaceProvider;
import com.welbetec.android.ui.glide.RoundedCornersTransformation;
import com.welbetec.android.ui.marker.Legend;
import com.welbetec.android.ui.marker.MarkerStyle;
import com.welbetec.android.ui.marker.TextBubble;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.utils.DialogUtils;
import com.welbetec.android.utils.LocationHelper;
import com.welbetec.android.utils.ViewAnimations;
import com.welbetec.android.utils.ViewTagHelper;
import com.welbetec.android.weather.BsWeatherManager;
import com.welbetec.android.weather.CurrentWeather;
import com.welbetec.android.weather.WeatherCallback;
import com.welbetec.android.weather.WeatherProvider;
import com.welbetec.welbetec.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.kennyc.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps two device collections: devices backs the list adapter, while allDevices is the pool the
 * map draws markers from. They are filled by different calls and can differ.
 */
public class DiscoverMapSearchActivity extends BaseActivity {

    EventTracker tracker;
    /**
     * Created in initViews and used only to fetch the current weather for a geocoded search
     * location.
     */
    WeatherProvider weatherLoader;

    TextView backButton;
    TextView searchButton;
    AutoCompleteTextView searchInput;

    LinearLayout searchHintLayout;

    RelativeLayout deviceTabLayout;
    ImageView deviceTabIcon;
    TextView deviceTabLabel;
    View deviceTabUnderline;
    RelativeLayout locationTabLayout;
    ImageView locationTabIcon;
    TextView locationTabLabel;
    View locationTabUnderline;


    /**
     * Used only for load-more paging, because pull-to-refresh is disabled in initRefreshLayout.
     */
    SmartRefreshLayout refreshLayout;
    SkyDeviceApi deviceApi;

    RelativeLayout listLayout;
    RelativeLayout mapLayout;

    MultiStateView stateView;
    ListView deviceList;

    /**
     * Detail panel for the selected marker. selectMarker sets its height to the x102 dimension and
     * clearSelectedMarker sets it back to zero, alongside slide animations.
     */
    RelativeLayout mapDeviceWindow;
    ImageView deviceWindowImage;
    TextView deviceWindowTime;
    TextView deviceWindowLocation;
    TextView deviceWindowName;
    TextView deviceWindowSubtitle;
    TextView mapStatusText;

    InputMethodManager inputMethodManager;
    private ItemBindingAdapter<DeviceInfo> deviceAdapter;
    /**
     * Rows shown in the list. Search and nearby results replace them, and paging appends to them.
     */
    private List<DeviceInfo> devices = new ArrayList<>();

    /**
     * Set when a search is accepted and cleared through finishSearching by applyDeviceResults,
     * showNoResultDialog and showError. While set, startSearch ignores new requests.
     */
    private boolean searching = false;
    /**
     * Ensures showMapView calls refreshMapDevices at most once.
     */
    private boolean listLoaded = false;
    /**
     * Set by the first accepted search. After that, showMapView no longer loads devices around the
     * camera center.
     */
    private boolean hasSearched = false;

    /**
     * Null until onMapReady assigns it. refreshLocation and refreshMapDevices check mapReady
     * first, while moveMapTo and the marker methods use the map directly.
     */
    private GoogleMap map;
    /**
     * Most recent page from the API. loadNextPage follows its next URL and replaces it with the
     * fetched page.
     */
    PageSupport<DeviceInfo> devicePage;
    /**
     * The active marker shown with the device panel open, or null. Its title holds the device ID.
     */
    Marker selectedMarker;
    /**
     * Set by placeMarker on each add. selectMarker reads it right after addDeviceMarker to capture
     * the new active marker.
     */
    Marker lastPlacedMarker;
    /**
     * Built from the geocoded search location plus its current weather, and added to allDevices so
     * the searched place gets its own marker.
     */
    DeviceInfo currentDevice;
    private PlacesAutocompleteAdapter placesAdapter;

    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_map_search);
        // Any scroll state change, including the start of a drag, hides the search hint and the
        // soft keyboard.
        deviceList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                searchHintLayout.setVisibility(View.GONE);
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Seeds allDevices from the session cache before the map is set up, so the first camera change
     * after the map is ready already has devices to draw. AppMode starts in its first (location)
     * mode to match the Places suggestions attached by initPlacesSearch.
     */
    public void initViews() {
        weatherLoader = BsWeatherManager.createAerisProvider();
        loadCachedDevices();
        initRefreshLayout();
        initDeviceList();
        initListeners();
        AppMode.setFirstMode();
        initPlacesSearch();
        initMap();
    }

    /**
     * When there is a next page, fetches it by URL and appends its items to the list only, not to
     * allDevices, so map markers stay the same. Without a next page, it marks loading finished so
     * the footer stops asking. finishLoadmore runs on success, on the last page and on an API
     * error, so the indicator is dismissed in each case.
     */
    public void loadNextPage() {
        try {
            if (devicePage.hasNext()) {
                devicePage = deviceApi.searchDevicesByName(devicePage.getNextUrl());
                appendDevices(devicePage.getItems());
            } else {
                refreshLayout.setLoadmoreFinished(true);
            }
            refreshLayout.finishLoadmore();
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            refreshLayout.finishLoadmore();
            handleError(e);
        }
    }

    /**
     * Empty hook that receives paging API errors, for subclasses to override.
     */
    protected void handleError(Exception e) {
    }

    /**
     * Animates back to the device location when one is known and the map is ready. It loads
     * nothing itself; the camera listener redraws markers for the new region.
     */
    public void reloadNearby() {
        refreshLocation(true);
    }

    protected void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    void initDeviceList() {
        deviceAdapter = new ItemBindingAdapter<DeviceInfo>(this,
                devices,
                R.layout.common_device_small_picture_list_item) {

            @Override
            public void bindViewHolder(ViewHolder holder, final DeviceInfo item) {
                if(item==null) return;
                // Devices without data get a waiting placeholder instead of a remote image. Loaded
                // images have only their left corners rounded, by the x3 dimension.
                if (item.hasData()) {
                    holder.loadRoundedImage(R.id.common_device_camera_picture, item.getImageUrl(), RoundedCornersTransformation.CornerType.LEFT, R.dimen.x3);
                } else {
                    holder.setImageResource(R.id.common_device_camera_picture, R.drawable.placeholder_waiting);
                }
                holder.setText(R.id.common_device_temperature, item.getTemperatureWithUnit());
                holder.setText(R.id.common_device_temperature_time, item.getUpdateTimeString());
                holder.setText(R.id.common_device_locationname, item.getLocationNameNoStreet());
                holder.setText(R.id.common_device_devicename, item.getDeviceName());
                holder.setText(R.id.common_device_follownum, item.getNumOfFollowerString());
                // The device is stored under the layout's own ID as the tag key, so
                // deviceClickListener can read it back with ViewTagHelper.
                holder.findView(R.id.common_device_layout).setTag(R.id.common_device_layout, item);
                holder.findView(R.id.common_device_layout).setOnClickListener(deviceClickListener);
                // Both forecast fields start as the placeholder string. The max field also gets
                // the device ID as a plain tag, separate from the keyed tag above.
                holder.setText(R.id.common_device_forecast_today_max, getResources().getString(R.string.index_empty_string));
                holder.setText(R.id.common_device_forecast_today_min, getResources().getString(R.string.index_empty_string));
                holder.findView(R.id.common_device_forecast_today_max).setTag(item.getDeviceID());
            }
        };
        deviceList.setAdapter(deviceAdapter);
    }

    /**
     * Pull-to-refresh is off. The layout only triggers loadNextPage at the end of the list and
     * logs that event.
     */
    public void initRefreshLayout() {
        this.refreshLayout.setEnableRefresh(false);
        this.refreshLayout.setEnableLoadMore(true);
        this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadNextPage();
                Analytics.sendEvent("DiscoverPage", "load more");
            }
        });
    }

    /**
     * A chosen suggestion puts only its short primary text in the box but searches with the full
     * description. Passing null to getPrimaryText and getFullText returns the text without
     * highlight styling.
     */
    private AdapterView.OnItemClickListener placeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
            final AutocompletePrediction item = placesAdapter.getItem(position);
            final CharSequence primaryText = item.getPrimaryText(null);
            final CharSequence fullText = item.getFullText(null);
            searchInput.setText(primaryText.toString());
            startSearch(fullText.toString());
        }
    };

    void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch(searchInput.getText().toString());
            }
        });
        searchInput.setTypeface(TypefaceProvider.getSemiboldTypeface(this));
        searchInput.setHint(getString(R.string.search_bar_by_location_name_hint));
        searchInput.setImeActionLabel(getString(R.string.search_bar_keyboard_done_button), KeyEvent.KEYCODE_ENTER);
        // The cursor shows only while the field has focus.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchInput.setCursorVisible(true);
                } else {
                    searchInput.setCursorVisible(false);
                }
            }
        });
        // Returning startSearch's result lets the editor treat a blank query (false) as unhandled,
        // while accepted or already running searches (true) consume the action.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return startSearch(v.getText().toString());
            }
        });
        // Tapping the field brings back the hint panel that scrolling and searching hide.
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchHintLayout.setVisibility(View.VISIBLE);
            }
        });
        // Focus plus a keyboard toggle at the end open the keyboard as soon as the screen appears.
        searchInput.setFocusable(true);
        searchInput.requestFocus();
        toggleKeyboard();
    }

    /**
     * Switches to search by device name. AppMode moves to its second mode, which searchDevices
     * reads to choose the name API, and the Places adapter is detached so no city suggestions drop
     * down.
     */
    public void showDeviceSearchTab() {
        deviceTabIcon.setVisibility(View.GONE);
        deviceTabLabel.setTextColor(getResources().getColor(R.color.global_warm_grey));
        deviceTabUnderline.setBackgroundResource(R.drawable.separator_gray);
        locationTabIcon.setVisibility(View.VISIBLE);
        locationTabLabel.setTextColor(getResources().getColor(R.color.global_black));
        locationTabUnderline.setBackgroundResource(R.drawable.separator_blue);
        searchInput.setHint(getResources().getString(R.string.search_bar_by_device_name_hint));
        AppMode.setSecondMode();
        searchInput.setAdapter(null);
    }

    /**
     * Reverse of showDeviceSearchTab: it restores the first mode, the location hint and the Places
     * suggestions.
     */
    public void showLocationSearchTab() {
        deviceTabIcon.setVisibility(View.VISIBLE);
        deviceTabLabel.setTextColor(getResources().getColor(R.color.global_black));
        deviceTabUnderline.setBackgroundResource(R.drawable.separator_blue);
        locationTabIcon.setVisibility(View.GONE);
        locationTabLabel.setTextColor(getResources().getColor(R.color.global_warm_grey));
        locationTabUnderline.setBackgroundResource(R.drawable.separator_gray);
        searchInput.setHint(getResources().getString(R.string.search_bar_by_location_name_hint));
        AppMode.setFirstMode();
        searchInput.setAdapter(placesAdapter);
    }

    /**
     * Returns true when the request is taken or a search is already running, and false only for
     * blank text. The keyword is stored in AppMode rather than passed on, because searchDevices
     * reads the mode name from there. The result paths call hideLoading and finishSearching
     * themselves.
     */
    private boolean startSearch(String inputText) {
        hideKeyboard();
        // A second request while one is running is dropped but still reported as handled.
        if (searching) {
            logger.debug("isSearching");
            return true;
        }

        boolean res = true;
        // Whitespace-only input such as two spaces shows the empty-value error on the field and
        // returns focus to it.
        if (inputText != null && inputText.trim().length() == 0) {
            searchInput.setError(getResources().getString(R.string.validation_error_empty));
            searchInput.requestFocus();
            res = false;
        } else {
            searching = true;

            searchInput.setError(null);
            searchHintLayout.setVisibility(View.GONE);

            final String keyword = inputText.trim();
            AppMode.setModeName(keyword);
            searchDevices();
            showLoading();
            // hasSearched keeps showMapView from later replacing these results with devices around
            // the camera center.
            hasSearched = true;
            // The raw field text, not the trimmed keyword, becomes the label that
            // loadAddressWeather uses as the city name of currentDevice. After a suggestion click
            // this is the short primary text, while the search used the full text.
            AppMode.label = searchInput.getText().toString();
        }
        return res;
    }

    public void finishSearching() {
        searching = false;
    }

    /**
     * Shared failure path for geocoding, weather and nearby lookups. It ends loading and the
     * searching flag, shows the empty state, then an alert with an empty title.
     */
    protected void showNoResultDialog() {
        hideLoading();
        finishSearching();
        stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        DialogUtils.showAlertDialog(this, "", getResources().getString(R.string.search_result_no_data), getResources().getString(R.string.dialog_ok));
    }

    /**
     * Seeds allDevices from the session cache through setCityDevices, which leaves it unchanged
     * when the list is rejected as empty.
     */
    public void loadCachedDevices() {
        setCityDevices(UserSessionCache.getAllMapList());

    }

    /**
     * With the map ready, loads devices around the current camera target into the list; before
     * that it can only show the empty state. It does not touch allDevices, so the map markers are
     * unchanged.
     */
    public void refreshMapDevices() {
        if (mapReady) {
            stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
            loadDevicesAtCenter(map.getCameraPosition().target);
        } else {
            stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }
    }

    protected void showEmptyState() {
        stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
    }

    /**
     * Geocodes the query through the device API. A result counts only when it is available and
     * carries a non-empty place ID, which later becomes the ID of currentDevice. Any other outcome
     * ends the search with the no-result dialog.
     */
    protected void resolveAddress(String address) {
        GeoAddress geoAddress = deviceApi.geocodeAddress(address);
        if (geoAddress.isAvailable()) {
            if (!TextUtils.isEmpty(geoAddress.getPlaceId())) {
                loadAddressWeather(geoAddress);
            } else {
                showNoResultDialog();
            }
        } else {
            showNoResultDialog();
        }
    }

    /**
     * Branches on AppMode: the first mode geocodes the keyword, the second searches devices by
     * name. Any exception thrown along either path, including from the result handlers, reaches
     * showError, which clears the searching flag so the user can search again.
     */
    protected void searchDevices() {
        try {
            if (AppMode.isFirstMode()) {//search via location
                resolveAddress(AppMode.getModeName());
                tracker.trackSearch(AppMode.getModeName(), "by location");
            } else {//else search via devices name
                devicePage = deviceApi.searchByName(AppMode.getModeName());
                // The coordinates are 0,0 because the name branch of applyDeviceResults centers on
                // the first result instead.
                applyDeviceResults(0D, 0D);
                tracker.trackSearch(AppMode.getModeName(), "by device name");
            }

        } catch (Exception e) {
            showError();
            e.printStackTrace();
        }
    }

    /**
     * Same as showNoResultDialog but without the alert.
     */
    protected void showError() {
        hideLoading();
        finishSearching();
        stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
    }

    /**
     * Toggles rather than shows, so calling it while the keyboard is open hides it.
     * HIDE_NOT_ALWAYS is the hide flag for that case.
     */
    protected void toggleKeyboard() {
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The first switch to the map, when no search has run, loads devices around the camera center
     * into the list. Later switches only change visibility.
     */
    public void showMapView() {
        listLayout.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);
        if (!hasSearched && !listLoaded) {
            refreshMapDevices();
            listLoaded = true;
        }
    }

    public void showListView() {
        listLayout.setVisibility(View.VISIBLE);
        mapLayout.setVisibility(View.GONE);
    }

    /**
     * Fetches devices near the given point, with a radius argument of "200" passed as text. Any
     * failure ends the search with the no-result dialog.
     */
    protected void loadDevicesAt(double lat, double lng) {
        try {
            devicePage = deviceApi.findMeNearby(
                    String.valueOf(lat),
                    String.valueOf(lng),
                    "200");
            applyDeviceResults(lat, lng);
        } catch (Exception e) {
            showNoResultDialog();
            e.printStackTrace();
        }
    }

    /**
     * Applies devicePage to both the list and the map pool. With results, the list is replaced and
     * allDevices is rebuilt with currentDevice first when it has a temperature string, so it is
     * the first candidate in its grid cell. Location searches center on the searched point, while
     * name searches center on the first result and switch to the map. Moving the camera fires the
     * camera-change listener, which redraws markers from allDevices.
     */
    protected void applyDeviceResults(double lat, double lng) {
        List<DeviceInfo> items = devicePage.getItems();
        if (items != null && items.size() > 0) {
            devices.clear();
            devices.addAll(items);
            deviceAdapter.notifyDataSetChanged();
            stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            allDevices.clear();
            if (currentDevice != null && DateTimeUtils.isNotBlank(currentDevice.getTemperatureString()))
                allDevices.add(currentDevice);
            allDevices.addAll(items);

            if (AppMode.isFirstMode()) {
                moveMapTo(lat, lng);
            } else {
                DeviceInfo deviceInfo = devices.get(0);
                moveMapTo(deviceInfo.getLAT(), deviceInfo.getLON());
                showMapView();
            }
        } else {
            // No devices: a location search still shows the searched place if its weather gave a
            // temperature, by reducing allDevices to currentDevice alone. A name search shows a
            // no-data dialog instead.
            stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            if (AppMode.isFirstMode()) {
                if (currentDevice != null && DateTimeUtils.isNotBlank(currentDevice.getTemperatureString())) {
                    allDevices.clear();
                    allDevices.add(currentDevice);
                    moveMapTo(lat, lng);
                }
            } else {
                if (AppMode.isSecondMode()) {
                    showDialog("", getString(R.string.search_result_no_data), null);
                }
            }
        }
        // Runs after both branches, so the spinner and the searching flag are cleared once results
        // are applied.
        hideLoading();
        finishSearching();
    }

    /**
     * Maps a marker title back to its device by a linear scan of allDevices, returning the first
     * match or null. Markers placed by placeMarker carry the device ID as their title. markerId
     * must be non-null because equals is called on it.
     */
    public DeviceInfo findDeviceById(String markerId) {
        for (DeviceInfo item : allDevices) {
            if (markerId.equals(item.getDeviceID())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Adds to the list only; allDevices and the markers are not touched. Null or empty input does
     * nothing.
     */
    protected void appendDevices(List<DeviceInfo> devices) {
        if (devices != null && devices.size() > 0) {
            this.devices.addAll(devices);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A throwaway DeviceInfo holding only the place ID and coordinates serves as the weather
     * request. On success, a second DeviceInfo becomes currentDevice with the label, full address
     * and weather applied. Only then are nearby devices loaded, so applyDeviceResults can include
     * it. A weather error ends the search with the no-result dialog.
     */
    private void loadAddressWeather(final GeoAddress address) {
        DeviceInfo addressDeviceInfo = new DeviceInfo();
        addressDeviceInfo.setDeviceID(address.getPlaceId());
        addressDeviceInfo.setLAT(address.getLat());
        addressDeviceInfo.setLON(address.getLng());
        weatherLoader.getCurrentWeather(addressDeviceInfo, new WeatherCallback<CurrentWeather>() {
            @Override
            public void onSuccess(CurrentWeather currentWeather) {
                currentDevice = new DeviceInfo();
                currentDevice.setDeviceID(address.getPlaceId());
                currentDevice.setLAT(address.getLat());
                currentDevice.setLON(address.getLng());
                currentDevice.setCityName(AppMode.label);
                currentDevice.setFullAddress(address.getFullAddress());
                BsWeatherManager.applyCurrentWeather(currentDevice, currentWeather);
                loadDevicesAt(address.getLat(), address.getLng());
            }

            @Override
            public void onError(Exception e) {
                showNoResultDialog();
            }
        });
    }

    /**
     * Fills the panel for the selected device, loading its image at 200 by 200 pixels without
     * animation. The panel is tagged with the device so mapWindowClickListener can open its detail
     * page. The subtitle is always hidden here.
     */
    public void showMapDeviceWindow(DeviceInfo item) {
        Glide.with(DiscoverMapSearchActivity.this).load(item.getImageUrl())
                .override(200, 200)
                .dontAnimate().into(deviceWindowImage);
        deviceWindowTime.setText(item.getUpdateTimeString());
        deviceWindowLocation.setText(item.getLocationNameNoStreet());
        deviceWindowName.setText(item.getDeviceName());
        deviceWindowSubtitle.setVisibility(View.GONE);
        mapDeviceWindow.setVisibility(View.VISIBLE);
        mapDeviceWindow.setTag(R.id.map_device_window_layout, item);
        mapDeviceWindow.setOnClickListener(mapWindowClickListener);
        Analytics.sendEvent("MapPage", "press map icon");
    }

    DebouncedClickListener mapWindowClickListener = new DebouncedClickListener() {
        @Override
        protected void onDebouncedClick(View v) {
            // Reads the device from the panel's tag; nothing happens when none is set.
            DeviceInfo deviceInfo = ViewTagHelper.getTagByKey(v, DeviceInfo.class, R.id.map_device_window_layout);
            if (deviceInfo != null) {
                tracker.openDetail(deviceInfo.getDeviceID(), deviceInfo.isOwner(), "SearchPageMap");
                Navigator.from(DiscoverMapSearchActivity.this).toDeviceDetail(deviceInfo);
            }
        }
    };

    /**
     * Despite its name, only draws the device's inactive marker. The panel itself is shown by
     * showMapDeviceWindow.
     */
    public void showDeviceWindow(DeviceInfo item) {
        addDeviceMarker(item, false);
    }

    /**
     * Loads devices near the given point into the list without touching allDevices. A null center
     * or a BsApiErrorException shows the empty state; other exception types are not caught here.
     */
    public void loadDevicesAtCenter(LatLng center) {
        try {
            if (center != null) {
                String lat = String.valueOf(center.latitude);
                String lng = String.valueOf(center.longitude);
                devicePage = deviceApi.findMeNearby(
                        lat,
                        lng,
                        "200");
                showDeviceList(devicePage.getItems());
            } else {
                showEmptyState();
            }
        } catch (BsApiErrorException e) {
            showEmptyState();
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list rows only for non-empty results. Otherwise the old rows stay, but the
     * state view switches to empty.
     */
    protected void showDeviceList(List<DeviceInfo> items) {
        if (items != null && items.size() > 0) {
            devices.clear();
            devices.addAll(items);
            deviceAdapter.notifyDataSetChanged();
            stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        } else {
            stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }
    }

    DebouncedClickListener deviceClickListener = new DebouncedClickListener() {
        @Override
        protected void onDebouncedClick(View v) {
            // Reads the device stored in the row tag by bindViewHolder, logs whether it belongs to
            // the user, then opens its detail page.
            DeviceInfo item = ViewTagHelper.getTagByKey(v, DeviceInfo.class, R.id.common_device_layout);
            if (item != null) {
                com.welbetec.android.analytics.Analytics.sendEvent("DiscoverPage", item.isOwner() ? "discover_page_mydevice" : "discover_page_otherdevice");
                Navigator.from(DiscoverMapSearchActivity.this).toDeviceDetail(item);
            }
        }
    };

    /**
     * Jumps without animation to zoom 13. The camera listener then redraws markers for the new
     * region.
     */
    public void moveMapTo(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
    }

    /**
     * Fetches one device by the marker's ID and appends it to the list. API errors are only
     * logged.
     */
    public void loadCityDevices(String markerId) {
        try {
            List<DeviceInfo> list = Collections.singletonList(deviceApi.getDevice(markerId));
            appendDevices(list);
        } catch (BsApiErrorException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until a device location is known and the map is ready. The animated variant
     * takes 1500 ms; the other jumps.
     */
    public void refreshLocation(final boolean animate) {
        if (LocationHelper.hasLocation() && mapReady) {
            if (animate) {
                animateMapTo(LocationHelper.getLatitude(), LocationHelper.getLongitude());
            } else {
                moveMapTo(LocationHelper.getLatitude(), LocationHelper.getLongitude());
            }
        }
    }

    /**
     * Replaces allDevices only when DateTimeUtils.isNotEmptyList accepts the list, then appends
     * currentDevice at the end if one exists. At startup currentDevice is still null.
     */
    public void setCityDevices(List<DeviceInfo> list) {
        if (DateTimeUtils.isNotEmptyList(list)) {
            allDevices.clear();
            allDevices.addAll(list);
            if (currentDevice != null) {
                allDevices.add(currentDevice);
            }
        }
    }

    /**
     * Same zoom 13 as moveMapTo, but animated over 1500 ms with no completion callback.
     */
    protected void animateMapTo(final double lat, final double lng) {
        LatLng latLng = new LatLng(lat, lng);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13), 1500, null);
    }

    /**
     * Replaces any previous user-location marker with a fresh one. The coordinates are read before
     * the hasLocation check but used only after it. The marker must be redrawn after each
     * map.clear in filterDevicesInBounds.
     */
    public void showLocationMarker() {
        Double lat = LocationHelper.getLatitude();
        Double lng = LocationHelper.getLongitude();
        if (LocationHelper.hasLocation()) {
            if (locationMarker != null) {
                locationMarker.remove();
            }
            LatLng position = new LatLng(lat, lng);
            GoogleMap map = this.map;
            MarkerOptions options = new MarkerOptions();
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_user_location));
            // Anchor 0,0 pins the icon's top-left corner, not its center, to the location.
            options.anchor(0F, 0F);
            options.position(position);
            options.title("");
            locationMarker = map.addMarker(options);
        }
    }

    /**
     * Current user-location marker, kept so showLocationMarker can remove it before adding a new
     * one.
     */
    Marker locationMarker;

    /**
     * Sets up city-only Places suggestions for the search box. Suggestions start after two typed
     * characters, drop below the search type layout and span the full screen width.
     * placeClickListener handles the chosen suggestion.
     */
    private void initPlacesSearch() {
        Places.initialize(this, getString(R.string.googlemap_api_key));
        PlacesClient placesClient = Places.createClient(this);
        placesAdapter = new PlacesAutocompleteAdapter(this, placesClient, null, TypeFilter.CITIES);
        searchInput.setThreshold(2);
        searchInput.setDropDownVerticalOffset(0);
        searchInput.setDropDownAnchor(R.id.search_type_layout);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        searchInput.setDropDownWidth(metrics.widthPixels);
        searchInput.setOnItemClickListener(placeClickListener);
        searchInput.setAdapter(placesAdapter);
    }

    /**
     * Becomes true once onMapReady has configured the map and its listeners.
     */
    private boolean mapReady = false;

    /**
     * Map setup happens asynchronously. If the fragment is missing, nothing is configured and
     * mapReady stays false.
     */
    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (googleMap != null) {
                        map = googleMap;
                        mapStatusText.setVisibility(View.VISIBLE);
                        // Overrides the 200 default before any camera change can run
                        // filterDevicesInBounds.
                        minMarkerDistance = ChartDimens.dpToPx(DiscoverMapSearchActivity.this, 40.0F);
                        map.getUiSettings().setZoomControlsEnabled(false);
                        map.getUiSettings().setMyLocationButtonEnabled(false);
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        // Clears any markers so the first camera change starts from an empty map.
                        map.clear();

                        // Each camera change redraws the thinned markers for the new visible
                        // region and closes any open selection. A zoom above 16 triggers an
                        // animation back to 16, which causes another camera change.
                        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                            @Override
                            public void onCameraChange(CameraPosition cameraPosition) {
                                // keep the zoom level at most 16
                                if (cameraPosition.zoom > 16) {
                                    map.animateCamera(CameraUpdateFactory.zoomTo(16F));
                                }
                                LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
                                filterDevicesInBounds(bounds);
                                clearSelectedMarker();
                            }
                        });

                        // Returning true consumes the click, so the map does not show its own info
                        // window or recenter on the marker.
                        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                selectMarker(marker);
                                return true;
                            }
                        });

                        // Tapping empty map closes the panel and restores the selected device to
                        // its inactive marker.
                        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                                clearSelectedMarker();
                            }
                        });
                        // Set before refreshLocation, which checks this flag before moving the map.
                        mapReady = true;
                        refreshLocation(false);
                    }
                }
            });
        }

    }

    /**
     * Undoes selectMarker: slides the panel out, removes the active marker, redraws the same
     * device as an inactive marker found through the marker title, and collapses the panel to zero
     * height. Re-adding the marker also overwrites lastPlacedMarker. Without a selection it does
     * nothing.
     */
    private void clearSelectedMarker() {
        if (selectedMarker != null) {
            ViewAnimations.slideOutToBottom(mapDeviceWindow);
            selectedMarker.remove();
            // The title holds the device ID used to re-add the inactive marker.
            showDeviceWindow(findDeviceById(selectedMarker.getTitle()));
            selectedMarker = null;
            ViewGroup.LayoutParams mapDeviceWindowParams = mapDeviceWindow.getLayoutParams();
            mapDeviceWindowParams.height = 0;
            mapDeviceWindow.setLayoutParams(mapDeviceWindowParams);
        }
    }

    /**
     * The grid has 4 columns by 6 rows over the visible region, so one pass of
     * filterDevicesInBounds draws at most 24 device markers.
     */
    int gridColumns = 4;
    int gridRows = 6;
    /**
     * Minimum on-screen distance in pixels between markers. The map-ready callback replaces the
     * 200 default.
     */
    private int minMarkerDistance = 200;

    /**
     * Pool the map draws from, in priority order: within a grid cell, the earliest device in this
     * list wins.
     */
    List<DeviceInfo> allDevices = new ArrayList<>();
    /**
     * Copy of allDevices taken at the start of each filtering pass.
     */
    List<DeviceInfo> candidateDevices = new ArrayList<>();
    /**
     * Devices drawn in the current pass, in placement order. isOverlapping indexes into it.
     */
    List<DeviceInfo> shownDevices = new ArrayList<>();

    // Shows at most one device per grid cell of the visible region, skipping devices too close to ones already shown
    public void filterDevicesInBounds(LatLngBounds bounds) {
        // The listener passes the bounds it saw. If the visible region has changed since, this
        // pass is stale and is skipped, leaving the next camera change to redraw.
        VisibleRegion region = map.getProjection().getVisibleRegion();
        if (!region.latLngBounds.equals(bounds)) {
            return;
        }
        // Clearing removes every marker, including the user location and any selected marker, so
        // both are redrawn or reset afterwards.
        map.clear();

        shownDevices.clear();
        int index = 0;
        List<LatLngBounds> gridBounds = buildGridBounds(region);

        candidateDevices.clear();
        candidateDevices.addAll(allDevices);
        // Cells are scanned row by row from the top left. In each cell, the first device from
        // allDevices that lies inside it and is not too close to a recent marker is drawn, then
        // the scan moves to the next cell.
        for (LatLngBounds gridSlot : gridBounds) {
            for (DeviceInfo device : candidateDevices) {
                if (device != null && device.getLAT() != null && device.getLON() != null) {
                    LatLng position = new LatLng(device.getLAT(), device.getLON());
                    if (gridSlot.contains(position) && !isOverlapping(device, index)) {
                        showDeviceWindow(device);
                        shownDevices.add(device);
                        index++;
                        break;
                    }

                }
            }
        }
        // Re-adds the user-location marker that map.clear removed.
        showLocationMarker();
    }

    /**
     * Devices flagged as fake open a city detail page instead of the marker panel.
     */
    private void selectCityDevice(DeviceInfo item) {
        Navigator.from(DiscoverMapSearchActivity.this).toCityDetail(item);
        tracker.openDetail(item.getDeviceID(), item.isOwner(), "SearchPageCity");
    }

    /**
     * Compares the candidate's screen position only with the last few placed markers, at most
     * gridColumns + 1 of them. For index 7 with 4 columns, from is 2, so markers 6 down to 2 are
     * checked; for index 3, markers 2 down to 0. A distance below minMarkerDistance counts as
     * overlap.
     */
    private boolean isOverlapping(DeviceInfo device, int index) {
        int from = index > gridColumns ? index - gridColumns - 1 : 0;
        boolean overlapping = false;
        LatLng location = new LatLng(device.getLAT(), device.getLON());
        Point devicePoint = map.getProjection().toScreenLocation(location);
        for (int i = index - 1; i >= from; i--) {
            if (i >= 0) {
                DeviceInfo added = shownDevices.get(i);
                if (added != null) {
                    LatLng addedLocation = new LatLng(added.getLAT(), added.getLON());
                    Point addedPoint = map.getProjection().toScreenLocation(addedLocation);
                    double distance = pixelDistance(devicePoint, addedPoint);
                    if (distance < minMarkerDistance) {
                        overlapping = true;
                        break;
                    }
                }
            }
        }
        return overlapping;
    }

    /**
     * Euclidean distance in screen pixels; for example, (0,0) to (30,40) gives 50.
     */
    private double pixelDistance(Point point1, Point point2) {
        int x1 = point1.x;
        int y1 = point1.y;
        int x2 = point2.x;
        int y2 = point2.y;
        int dx = Math.abs(x1 - x2);
        int dy = Math.abs(y1 - y2);
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Splits the visible region into gridRows by gridColumns cells in row-major order, starting at
     * farLeft and stepping south by latOffset and east by lngOffset. With a span of 0.6 degrees
     * latitude and 0.4 longitude, each cell is 0.1 by 0.1, and cell 0 runs 0.1 down and 0.1 right
     * from farLeft. The cells are axis-aligned in latitude and longitude, so they match the screen
     * only when the map is neither rotated nor tilted.
     */
    private List<LatLngBounds> buildGridBounds(VisibleRegion region) {
        List<LatLngBounds> list = new ArrayList<>();
        LatLng bottomLeft = region.nearLeft;
        LatLng bottomRight = region.nearRight;
        LatLng topLeft = region.farLeft;
        LatLng topRight = region.farRight;
        double latOffset = Math.abs(bottomLeft.latitude - topLeft.latitude) / gridRows;
        double lngOffset = Math.abs(bottomRight.longitude - bottomLeft.longitude) / gridColumns;
        for (int row = 0; row < gridRows; row++) {
            for (int col = 0; col < gridColumns; col++) {
                LatLng latLngLeftBottom = new LatLng(
                        topLeft.latitude - latOffset * (row + 1),
                        topLeft.longitude + lngOffset * col);
                LatLng latLngRightTop = new LatLng(
                        topLeft.latitude - latOffset * row,
                        topLeft.longitude + lngOffset * (col + 1));
                list.add(new LatLngBounds(latLngLeftBottom, latLngRightTop));
            }
        }

        return list;
    }

    /**
     * Opens the panel for a tapped marker. A tap on the already selected marker, or on a marker
     * without a title while one is selected, is ignored. A title with no matching device does
     * nothing, and fake devices go to the city page. Otherwise the previous selection is cleared
     * and the tapped inactive marker is replaced by an active one. That new marker becomes
     * selectedMarker through lastPlacedMarker, so nothing may place another marker between
     * addDeviceMarker and that assignment.
     */
    private void selectMarker(Marker marker) {
        hideKeyboard();

        if (selectedMarker != null && (marker == null || marker.getTitle() == null
                || marker.getTitle().equals(selectedMarker.getTitle()))) {
            return;
        }
        final DeviceInfo deviceInfo = findDeviceById(marker.getTitle());

        if (deviceInfo == null) {
            return;
        }

        if (deviceInfo.getIsFake()) {
            selectCityDevice(deviceInfo);
            return;
        }

        clearSelectedMarker();
        marker.remove();
        addDeviceMarker(deviceInfo, true);

        ViewAnimations.slideInFromBottom(mapDeviceWindow);
        selectedMarker = lastPlacedMarker;

        if (deviceInfo != null) {
            showMapDeviceWindow(deviceInfo);
        } else {
            loadCityDevices(marker.getTitle());
        }

        // Expands the panel to the x102 dimension; clearSelectedMarker sets it back to 0.
        ViewGroup.LayoutParams mapDeviceWindowParams = mapDeviceWindow.getLayoutParams();
        mapDeviceWindowParams.height = getResources().getDimensionPixelSize(R.dimen.x102);
        mapDeviceWindow.setLayoutParams(mapDeviceWindowParams);
    }

    /**
     * Renders the temperature into a bubble bitmap colored by Legend for the Celsius temperature.
     * Storm devices get the wind style rotated to the wind direction, fake devices the large
     * style, and others the default. isActive marks the selected variant. Null items draw nothing.
     */
    public void addDeviceMarker(final DeviceInfo item, boolean isActive) {
        if (item != null) {
            TextBubble textBubble = new TextBubble(this);
            int color = Legend.colorFor(item.getTemperatureC());
            MarkerStyle markerStyle;
            if (item.hasStormForMap()) {
                markerStyle = MarkerStyle.createWithWind();
                markerStyle.setBackgroundColor(color);
                markerStyle.setRotation(item.getWindDirectionAngle());
                markerStyle.setWindLevel(item.getWindSpeedLevel());
                markerStyle.setActive(isActive);
            } else if (item.getIsFake()) {
                markerStyle = MarkerStyle.createLarge();
                markerStyle.setBackgroundColor(color);
                markerStyle.setActive(isActive);
            } else {
                markerStyle = MarkerStyle.createDefault();
                markerStyle.setBackgroundColor(color);
                markerStyle.setActive(isActive);
            }
            textBubble.setStyle(markerStyle);
            Bitmap b = textBubble.render(item.getTemperatureWithDegree());
            placeMarker(item, b);
        }
    }

    /**
     * Adds a centered bitmap marker titled with the device ID, which is how findDeviceById maps
     * taps back to devices, and records it in lastPlacedMarker. Devices without coordinates are
     * skipped and leave lastPlacedMarker unchanged.
     */
    public void placeMarker(final DeviceInfo item, Bitmap bitmap) {
        if (item == null || item.getLAT() == null || item.getLON() == null) {
            return;
        }
        LatLng latLng = new LatLng(item.getLAT(), item.getLON());
        GoogleMap map = this.map;
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        options.anchor(0.5f, 0.5f);
        options.position(latLng);
        options.title(item.getDeviceID());
        lastPlacedMarker = map.addMarker(options);
    }
}
