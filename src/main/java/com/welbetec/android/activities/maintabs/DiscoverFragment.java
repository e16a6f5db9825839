/*
 * Shows nearby devices in two views: a Google map with temperature bubble markers, and a paged
 * list. On the map side, lazyLoad starts initMap, and every camera change flows through
 * onBoundsChanged into refreshMarkers. refreshMarkers splits the visible region into a grid and
 * places at most one non-overlapping marker per cell from allDevices, reusing markers left from
 * the previous pass where it can. allDevices is filled from the session cache and from
 * DeviceListResult events, and updateDevices pushes new data to the map by nudging the zoom so the
 * camera listener fires. On the list side, loadDevicesAt fills devices and devicePage, and
 * loadMore appends further pages. Each marker's title holds its device ID, which is how markers
 * are tied back to DeviceInfo through findDevice, markersOnscreen and markersPrevious.
 */
package com.welbetec.android.activities.maintabs;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welbetec.android.analytics.Analytics;
import com.welbetec.android.analytics.EventTracker;
import com.welbetec.android.api.BsApiErrorException;
import com.welbetec.android.api.SkyDeviceApi;
import com.welbetec.android.base.BaseFragment;
import com.welbetec.android.ui.linechart.DebugLog;
import com.welbetec.android.response.CodeParam;
import com.welbetec.android.response.DeviceListResult;
import com.welbetec.android.response.TextFlagParam;
import com.welbetec.android.navigation.Navigator;
import com.welbetec.android.account.AppMode;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HttpResult;
import com.welbetec.android.model.PageSupport;
import com.welbetec.android.ui.adapter.ItemBindingAdapter;
import com.welbetec.android.ui.adapter.ViewHolder;
import com.welbetec.android.ui.glide.RoundedCornersTransformation;
import com.welbetec.android.ui.marker.Legend;
import com.welbetec.android.ui.marker.MarkerStyle;
import com.welbetec.android.ui.marker.TextBubble;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.utils.LocationHelper;
import com.welbetec.android.utils.ViewAnimations;
import com.welbetec.android.utils.ViewTagHelper;
import com.welbetec.welbetec.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.kennyc.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * BaseFragment calls lazyLoad and supplies the inherited visibleToUser flag it checks.
 */
public class DiscoverFragment extends BaseFragment {

    SmartRefreshLayout refreshLayout;

    MultiStateView listStateView;

    ListView deviceListView;

    RelativeLayout listContainer;

    RelativeLayout mapContainer;

    RelativeLayout markerInfoLayout;

    ImageView deviceImage;

    TextView updateTimeText;

    TextView locationText;

    TextView nameText;

    TextView detailHintText;

    TextView mapLabelText;

    SkyDeviceApi deviceApi;
    EventTracker tracker;
    MultiStateView mapStateView;
    /**
     * When set, this device is appended to allDevices every time updateDevices replaces that list,
     * so it can get a marker alongside the cached devices.
     */
    DeviceInfo myDevice;

    private ItemBindingAdapter<DeviceInfo> deviceAdapter;
    /**
     * Set by setupUi; lazyLoad does nothing until it is true.
     */
    private boolean viewCreated;
    /**
     * Makes lazyLoad's map and cache setup run once per fragment instance.
     */
    private boolean contentLoaded;

    /**
     * Holds the last page from loadDevicesAt or loadMore; loadMore uses its hasNext and next URL
     * as the paging cursor.
     */
    PageSupport<DeviceInfo> devicePage;
    /**
     * This is the adapter's backing list, so it is changed in place and then followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<DeviceInfo> devices = new ArrayList<>();

    private GoogleMap map;
    /**
     * The marker the user tapped; its title is a device ID, and clearSelectedMarker uses that ID
     * to find the highlighted replacement in markersOnscreen.
     */
    Marker selectedMarker;
    // 我的位置标志
    Marker locationMarker;
    /**
     * A snapshot taken in onBoundsChanged; overlapsExisting uses it to convert device coordinates
     * to screen pixels.
     */
    Projection projection;

    /**
     * Guards refreshDeviceList against re-entry; notifyDataChanged clears it.
     */
    boolean refreshing = false;

    boolean clickEnabled = true;

    /**
     * Opens the detail screen for a tapped list row.
     */
    View.OnClickListener deviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickEnabled) {
                // Reads the DeviceInfo that bindViewHolder stored on the row under the same id
                // key.
                DeviceInfo device = ViewTagHelper.getTagByKey(v, DeviceInfo.class, R.id.common_device_layout);
                if (device != null) {
                    Analytics.sendEvent("DiscoverPage", device.isOwner() ? "discover_page_mydevice" : "discover_page_otherdevice");
                    clickEnabled = false;
                    resetClickEnabled();
                    Navigator.from(getActivity()).toDeviceDetail(device);
                }
            }
        }
    };

    // 可见区域划分网格
    int gridColumns = 4;
    /**
     * A 4 by 6 grid gives 24 cells; refreshMarkers keeps at most one device marker per cell, so at
     * most 24 device markers appear after a refresh.
     */
    int gridRows = 6;

    // 重叠的像素距离
    private int overlapDistance = 200;

    // 标记点最新
    List<DeviceInfo> allDevices = new ArrayList<>();
    /**
     * Recomputed on each refresh as the subset of allDevices inside the visible bounds.
     */
    List<DeviceInfo> devicesInBounds = new ArrayList<>();
    // 标记点当前显示列表
    List<DeviceInfo> devicesOnscreen = new ArrayList<>();
    // ...上一次..
    List<DeviceInfo> previousOnscreen = new ArrayList<>();

    // 屏幕上新的标记点列表
    Map<String, Marker> markersOnscreen = new HashMap<>();
    // 屏幕上上一次的标记点列表
    Map<String, Marker> markersPrevious = new HashMap<>();

    /**
     * Stays false until onMapReady runs; while false, updateStateView shows the empty state and
     * moveToMyLocation does nothing.
     */
    private boolean mapReady = false;

    /**
     * Set for the length of refreshMarkers so that a bounds change arriving during a refresh is
     * skipped instead of starting a second pass.
     */
    private boolean refreshingMarkers = false;

    /**
     * Gate checked by openMapDetail before it navigates from the marker info panel.
     */
    boolean detailEnabled = true;
    // 打开天气详情界面
    private void openMapDetail(final DeviceInfo device) {
        if (detailEnabled) {
            tracker.openDetail(device.getDeviceID(), device.isOwner(), "DiscoverPageMap");
            detailEnabled = false;
            Navigator.from(getActivity()).toDeviceDetail(device);
            resetDetailEnabled();
            Analytics.sendLabeledEvent("MapPage", "open detail", "MapPage");
        }
    }

    /**
     * Undoes selectMarker: it hides the info panel and swaps the highlighted marker back for a
     * plain one.
     */
    private void clearSelectedMarker() {
        if (null != selectedMarker) {
            // The tapped marker was already removed in selectMarker; the highlighted replacement
            // is the one stored in markersOnscreen under the same device ID.
            Marker cachedMarker = markersOnscreen.get(selectedMarker.getTitle());
            if (null != cachedMarker) {
                ViewAnimations.slideOutToBottom(markerInfoLayout);
                cachedMarker.remove();
                DeviceInfo device = findDevice(selectedMarker.getTitle());
                // addMarker puts a plain marker into markersOnscreen under the same ID, replacing
                // the highlighted entry; findDevice may return null, and addMarker then adds
                // nothing.
                addMarker(device);
                selectedMarker = null;
                // Collapses the panel to zero height after the slide-out, the reverse of
                // selectMarker setting it to R.dimen.x102.
                ViewGroup.LayoutParams lp = markerInfoLayout.getLayoutParams();
                lp.height = 0;
                markerInfoLayout.setLayoutParams(lp);
            }
        }
    }

    /**
     * Obtains the map asynchronously and wires its listeners; all marker work depends on the map
     * field this sets.
     */
    private void initMap(){
        SupportMapFragment fragment = (SupportMapFragment)getChildFragmentManager()
                .findFragmentById(R.id.map);
        // Reuses a SupportMapFragment already attached to R.id.map, for example after re-creation,
        // and only adds a new one when none exists.
        if (fragment == null) {

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            fragment = SupportMapFragment.newInstance();
            ft.add(R.id.map, fragment);
            // Commit changes
            ft.commit();

        }

        if (fragment != null) {
            fragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (googleMap != null) {

                        map = googleMap;

                        mapLabelText.setVisibility(View.VISIBLE);

                        map.getUiSettings().setZoomControlsEnabled(false);
                        map.getUiSettings().setMapToolbarEnabled(false);
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                        // Starts from an empty map so stale markers are gone before the first
                        // refresh fills markersOnscreen.
                        map.clear();

                        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                            @Override
                            public void onCameraChange(CameraPosition cameraPosition) {
                                // Zoom is capped at 16; animating back triggers this listener
                                // again, and that pass refreshes the markers at the capped zoom.
                                if (cameraPosition.zoom > 16.0f) {
                                    map.animateCamera(CameraUpdateFactory.zoomTo(16.0f));
                                }
                                // Every camera move, including the ones started by nudgeZoom and
                                // moveToMyLocation, rebuilds the markers for the new visible
                                // bounds.
                                LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
                                onBoundsChanged(bounds);
                                clearSelectedMarker();
                            }
                        });

                        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                selectMarker(marker);
                                // Returning true consumes the click, so the map's own marker
                                // behaviour, such as centering or an info window, does not run.
                                return true;
                            }
                        });

                        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                                clearSelectedMarker();
                            }
                        });

                        // Set before moveToMyLocation. updateStateView and moveToMyLocation check
                        // this flag before touching the map.
                        mapReady =true;

                        moveToMyLocation(false);

                        mapStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    }
                }
            });
        }
    }

    /**
     * Linear search of allDevices by device ID, returning the first match or null; markerId must
     * be non-null because equals is called on it.
     */
    public DeviceInfo findDevice(String markerId) {
        DeviceInfo foundDevice = null;
        for (DeviceInfo device : allDevices) {
            if (markerId.equals(device.getDeviceID())) {
                foundDevice = device;
                break;
            }
        }
        return foundDevice;
    }

    /**
     * Replaces the user's location marker at the position from LocationHelper, and does nothing
     * while either coordinate is missing.
     */
    public void updateLocationMarker() {
        Double myLat = LocationHelper.getLatitude();
        Double myLon = LocationHelper.getLongitude();
        if ((null != myLat) && (null != myLon)) {

            if (null != locationMarker) {
                locationMarker.remove();
            }
            LatLng latLng = new LatLng(myLat, myLon);
            GoogleMap map = this.map;
            MarkerOptions options = new MarkerOptions();
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_blue));
            // Anchors the icon's top-left corner at the location, unlike device markers, which are
            // centred.
            options.anchor(0.0f, 0.0f);
            options.position(latLng);
            options.title("");
            locationMarker = map.addMarker(options);
        }
    }


    /**
     * Must run before lazyLoad can load anything, because it sets viewCreated last.
     */
    public void setupUi() {
        initAdapter();

        initRefreshLayout();

        viewCreated = true;
    }

    /**
     * Load device list data.
     */
    public void loadCachedDevices() {
        // Seeds the map markers from the session cache before any network result arrives.
        List<DeviceInfo> cachedDeviceList = UserSessionCache.getAllMapList();
        updateDevices(cachedDeviceList);
    }

    /**
     * Chooses the list state: empty when the map is not ready, otherwise loading followed by a
     * nearby search at the camera centre.
     */
    public void updateStateView() {

        if (!mapReady) {
            listStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }
        else {
            listStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
            loadDevicesAt(map.getCameraPosition().target);
        }
    }

    protected void showEmpty() {
        this.listStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
    }

    /**
     * Load more devices.
     */
    public void loadMore() {
        // devicePage is set by loadDevicesAt; until then there is nothing to load. When there is
        // no next page, load-more is marked finished.
        try {
            // Before the first loadDevicesAt there is no page, so the spinner is simply stopped.
            if (devicePage == null) {
                refreshLayout.finishLoadMore();
                return;
            }
            if (devicePage.hasNext()) {
                // Replacing devicePage with the fetched page moves the cursor forward, so the next
                // call asks for the page after this one.
                devicePage = deviceApi.searchDevicesByName(devicePage.getNextUrl());
                this.appendDevices(devicePage.getItems());
            } else {
                // Tells the refresh layout there are no further pages, so it stops offering
                // load-more.
                refreshLayout.setNoMoreData(true);
            }
            refreshLayout.finishLoadMore();
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            // finishLoadMore is repeated here because the exception skips the call in the try
            // block, and without it the spinner would keep running.
            refreshLayout.finishLoadMore();
            this.onLoadError(e);
        }
    }

    public void moveToLocation() {
        moveToMyLocation(true);
    }

    /**
     * Binds each DeviceInfo to a list row and attaches the shared click listener.
     */
    void initAdapter() {
        deviceAdapter = new ItemBindingAdapter<DeviceInfo>(getActivity(), devices,
                R.layout.common_device_big_picture_list_item, this) {
            @Override
            public void bindViewHolder(ViewHolder holder, DeviceInfo device) {
                if (device == null) {
                    return;
                }

                // Devices with data get a rounded camera picture; the others show a placeholder
                // image.
                if (device.hasData()) {
                    holder.loadRoundedImage(R.id.common_device_camera_picture, device.getImageUrl(),
                            RoundedCornersTransformation.CornerType.TOP, R.dimen.x1);
                } else {
                    holder.setImageResource(R.id.common_device_camera_picture, R.drawable.placeholder_waiting);
                }

                holder.setText(R.id.common_device_temperature, device.getTemperatureWithUnit());
                holder.setText(R.id.common_device_temperature_time, device.getUpdateTimeString());
                holder.setText(R.id.common_device_locationname, device.getLocationNameNoStreet());
                holder.setText(R.id.common_device_devicename, device.getDeviceName());
                holder.setText(R.id.common_device_follownum, device.getNumOfFollowerString());

                // The owner label takes precedence over the followed label; the label view is
                // hidden when neither applies, so recycled rows drop stale labels.
                if (device.isOwner()) {
                    holder.findView(R.id.common_device_type).setVisibility(View.VISIBLE);
                    holder.setText(R.id.common_device_type,
                            getResources().getString(R.string.discover_device_type_your_welbetec));
                } else if (device.isFollow()) {
                    holder.findView(R.id.common_device_type).setVisibility(View.VISIBLE);
                    holder.setText(R.id.common_device_type,
                            getResources().getString(R.string.discover_device_type_favorited));
                } else {
                    holder.findView(R.id.common_device_type).setVisibility(View.GONE);
                }

                // Stores the device under the R.id.common_device_layout key, which
                // deviceClickListener reads back.
                holder.findView(R.id.common_device_layout).setTag(R.id.common_device_layout, device);
                holder.findView(R.id.common_device_layout).setOnClickListener(deviceClickListener);
            }
        };
        deviceListView.setAdapter(deviceAdapter);
    }


    /**
     * Initialize refresh layout.
     */
    public void initRefreshLayout() {
        // Only pull-up load-more is enabled; pull-down refresh is turned off.
        refreshLayout.setEnableRefresh(false);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                DiscoverFragment.this.loadMore();
                Analytics.sendEvent("DiscoverPage", "load more");
            }
        });
    }

    public void refreshDeviceCache() {
        Navigator.from(getActivity()).toMapSearch();
    }


    /**
     * Redraws the list and releases the refreshing guard that refreshDeviceList sets.
     */
    public void notifyDataChanged() {
        if (null != deviceAdapter) {
            deviceAdapter.notifyDataSetChanged();
        }
        refreshing = false;
    }

    /**
     * Detaches the camera listener so map callbacks stop reaching this destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != map) {
            map.setOnCameraChangeListener((GoogleMap.OnCameraChangeListener)null);
        }
    }

    /**
     * Delivered on the main thread while the fragment is started; any non-null event rebuilds the
     * list rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextFlagParam param) {
        if (param != null) {
            //刷新列表
            refreshDeviceList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so events only arrive between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Re-derives each list item in place through convertMe and redraws the list, while refreshing
     * blocks overlapping calls.
     */
    public void refreshDeviceList() {
        if (!refreshing) {
            refreshing = true;

            List<DeviceInfo> currentList = new ArrayList<DeviceInfo>();
            currentList.addAll(devices);
            devices.clear();

            for (DeviceInfo oldDevice : currentList) {
                // convertMe changes each device in place; the same objects are added back in their
                // original order.
                oldDevice.convertMe();
                devices.add(oldDevice);
            }

            notifyDataChanged();
        } else {
            DebugLog.log("正在刷新,请稍候....................");
        }
    }


    /**
     * Moves the zoom by a tiny amount, for example from 13.0 to 13.001, so the camera change
     * listener fires and refreshMarkers redraws with the current allDevices.
     */
    public void nudgeZoom() {
        if (null != this.map) {
            float nudge = 0.001f;
            CameraPosition cameraPosition = map.getCameraPosition();
            float zoom = cameraPosition.zoom;
            map.moveCamera(CameraUpdateFactory.zoomTo(zoom + nudge));
        }
    }

    public void resetClickEnabled() {
        clickEnabled = true;
    }

    public void resetDetailEnabled() {
        detailEnabled = true;
    }

    /**
     * Swaps the map container for the list container and then starts a nearby load through
     * updateStateView.
     */
    public void showListView() {
        this.mapContainer.setVisibility(View.GONE);
        this.listContainer.setVisibility(View.VISIBLE);

        updateStateView();

        AppMode.setEnabled(false);

        Analytics.sendEvent("MapPage", "open list in map");
    }

    public void showMapView() {
        this.mapContainer.setVisibility(View.VISIBLE);
        this.listContainer.setVisibility(View.GONE);
    }

    /**
     * Runs the one-time setup only after setupUi and while the fragment is visible; the guard
     * flags make later calls do nothing.
     */
    @Override
    public void lazyLoad() {
        if (viewCreated) {
            // 只加载一次
            if (visibleToUser && !contentLoaded) {
                // The map state view stays in loading until onMapReady switches it to content.
                mapStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);

                initMap();

                loadCachedDevices();

                contentLoaded = true;
            }
        }
    }

    /**
     * Forces a marker refresh through nudgeZoom and redraws the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeParam param) {
        if (param != null) {
            nudgeZoom();
            notifyDataChanged();
        }
    }

    /**
     * Replaces allDevices only when DateTimeUtils.isNotEmptyList accepts the list, so a rejected
     * list leaves the current markers in place.
     */
    public void updateDevices(List<DeviceInfo> cachedDeviceList){
        if (DateTimeUtils.isNotEmptyList(cachedDeviceList)) {
            allDevices.clear();
            allDevices.addAll(cachedDeviceList);
            if (null != myDevice) {
                allDevices.add(myDevice);
            }
            // The markers are not rebuilt here; the nudge triggers the camera listener, which does
            // the refresh.
            nudgeZoom();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceListResult deviceListResult) {
        if (deviceListResult != null) {
            HttpResult<List<DeviceInfo>> result = deviceListResult.getResult();
            // Failed results and rejected lists are ignored, keeping the current devices.
            if (result.isSuccess()) {
                List<DeviceInfo> cachedDeviceList = result.getRetObject();
                if (DateTimeUtils.isNotEmptyList(cachedDeviceList)) {
                    updateDevices(cachedDeviceList);
                }
            }
        }
    }

    /**
     * Queries devices near the given point, stores the page for loadMore, and fills the list; a
     * null center or an API error shows the empty state.
     */
    public void loadDevicesAt(LatLng center) {
        try {
            if (center != null) {
                String lat = String.valueOf(center.latitude);
                String lon = String.valueOf(center.longitude);
                devicePage = deviceApi.findMeNearby(lat, lon, "200");
                showDevices(devicePage.getItems());
            } else {
                showEmpty();
            }
        } catch (BsApiErrorException e) {
            showEmpty();
            e.printStackTrace();
        }
    }

    /**
     * Append more devices and update list.
     */
    protected void appendDevices(List<DeviceInfo> deviceList) {
        if (deviceList != null && deviceList.size() > 0) {
            devices.addAll(deviceList);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Error handler for loading devices data.
     */
    protected void onLoadError(final Exception e) {
        // do nothing
    }

    /**
     * Used for entries flagged by getIsFake, which open the city detail screen instead of the
     * marker info panel.
     */
    private void openCityDetail(final DeviceInfo device) {
        Navigator.from(getActivity()).toCityDetail(device);
        tracker.openDetail(device.getDeviceID(), device.isOwner(), "DiscoverPageCity");
        Analytics.sendLabeledEvent("MapPage", "open detail", "MapPage");
    }

    /**
     * Jumps to zoom 13 without animation; the resulting camera change triggers the marker refresh.
     */
    private void moveCameraTo(final double lat, final double lon) {
        LatLng latLng = new LatLng(lat, lon);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13.0f));
    }

    /**
     * Ignores a tap on the marker that is already selected, with titles compared as device IDs;
     * otherwise it highlights the tapped device and shows its info panel.
     */
    private void selectMarker(Marker marker) {
        if ((selectedMarker == null) || (marker != null && !marker.getTitle().equals(selectedMarker.getTitle()))) {

            DeviceInfo device = findDevice(marker.getTitle());
            if (device != null) {
                if (device.getIsFake()) {
                    openCityDetail(device);
                }
                else {
                    // The previous selection is cleared first, so only one highlighted marker
                    // exists at a time.
                    clearSelectedMarker();

                    marker.remove();
                    // The plain marker is replaced by a selected-style marker, which createMarker
                    // stores in markersOnscreen under the device ID.
                    createMarker(device, true);

                    selectedMarker = marker;
                    ViewAnimations.slideInFromBottom(markerInfoLayout);

                    if (device != null) {
                        showMarkerInfo(device);
                    } else {
                        loadDevicesByQuery(marker.getTitle());
                    }

                    // Expands the panel from the zero height that clearSelectedMarker leaves.
                    ViewGroup.LayoutParams lp = markerInfoLayout.getLayoutParams();
                    lp.height = getResources().getDimensionPixelSize(R.dimen.x102);
                    markerInfoLayout.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Show device list results.
     */
    protected void showDevices(List<DeviceInfo> deviceList) {
        if (deviceList != null && deviceList.size() > 0) {
            devices.clear();
            devices.addAll(deviceList);
            this.listStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        } else {
            listStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Animates to zoom 13 over 1500 ms with no completion callback.
     */
    private void animateCameraTo(final double lat, final double lon) {
        LatLng latLng = new LatLng(lat, lon);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13.0f), 1500, null);
    }

    /**
     * Does nothing without a known location or before the map is ready; animated moves are used on
     * user request and an instant jump on first load.
     */
    public void moveToMyLocation(boolean animated) {
        if ((LocationHelper.hasLocation()) && mapReady) {
            if (animated) {
                //移动一下地址即可，加载设备动作由OnCameraChangeListener监听移动动作引起。
                animateCameraTo(LocationHelper.getLatitude(), LocationHelper.getLongitude());
            }
            else {
                moveCameraTo(LocationHelper.getLatitude(), LocationHelper.getLongitude());
            }
        }
    }

    /**
     * Refreshes markers only when the given bounds match the projection's current visible bounds
     * and no refresh is already running.
     */
    public void onBoundsChanged(LatLngBounds bounds) {
        //得到当前屏幕的经纬度范围
        projection = map.getProjection();
        VisibleRegion region = projection.getVisibleRegion();
        LatLngBounds screenBounds = region.latLngBounds;
        if (screenBounds.equals(bounds)) {
            if (!refreshingMarkers) {
                refreshMarkers(screenBounds, region);
            }
        }
    }

    /**
     * Appends search results for the key to the list; errors are only logged.
     */
    public void loadDevicesByQuery(final String key) {
        try {
            List<DeviceInfo> devices = deviceApi.searchByName(key).getItems();
            appendDevices(devices);
        } catch (BsApiErrorException e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the map markers for the visible region. The previous pass's devices and markers are
     * moved aside, then each grid cell keeps one old marker or adds one new one, and old markers
     * left unused are removed at the end.
     */
    public void refreshMarkers(LatLngBounds screenBounds, VisibleRegion region) {
        refreshingMarkers = true;

        //移动上一次的标记点到存放变量
        previousOnscreen.clear();
        previousOnscreen.addAll(devicesOnscreen);
        devicesOnscreen.clear();
        markersPrevious.clear();
        markersPrevious.putAll(markersOnscreen);
        markersOnscreen.clear();

        //从全局设备列表中筛选出当前屏幕范围内的设备
        devicesInBounds = filterDevicesInBounds(screenBounds, allDevices);

        //添加新的标记点
        int markerCount = 0;
        //屏幕划分为网格，逐个网格添加标记点直至整个屏幕，重新添加时如果存在优先从原有的标记中去
        List<LatLngBounds> subRegions = splitRegion(region);

        int subRegionCount = 0;
        outerfor:
        for (LatLngBounds subRegion : subRegions) {
            subRegionCount++;

            // Only devices that had a marker in the previous pass and fall in this cell are
            // candidates for reuse.
            List<DeviceInfo> subRegionDevices = filterDevicesInBounds(subRegion, previousOnscreen);
            boolean replaceCached = false;
            for (DeviceInfo subDevice : subRegionDevices) {
                if (null != subDevice) {
                    //优先使用旧的标记点
                    Marker subMarker = markersPrevious.get(subDevice.getDeviceID());
                    if (null != subMarker) {
                        // Dropping the device from both previous collections marks it as handled,
                        // so the dangling sweep below does not remove its marker a second time.
                        previousOnscreen.remove(subDevice);
                        markersPrevious.remove(subDevice.getDeviceID());
                        //只保留必须的旧标记点
                        if (!replaceCached && canShowMarker(subRegion, markerCount, subDevice)) {
                            devicesOnscreen.add(subDevice);
                            markersOnscreen.put(subDevice.getDeviceID(), subMarker);
                            replaceCached = true;
                            markerCount++;
                            DebugLog.log("chunk:" + subRegionCount + " reuse(" + subDevice.getDeviceName() + ") from devicesOnscreen ...");
                        } else {
                            //移除多余的标识点
                            this.removeMarker(subMarker);
                            DebugLog.log("chunk:" + subRegionCount + " remove redundance(" + subDevice.getDeviceName() + ") from devicesOnscreen and markersOnscreen ...");
                        }
                    }
                }
            }
            // When no marker was reused, the first in-bounds device, in list order, that lies in
            // this cell and does not overlap is added, and continue outerfor moves on to the next
            // cell.
            if (!replaceCached) {
                for (DeviceInfo needDevice : devicesInBounds) {
                    if (canShowMarker(subRegion, markerCount, needDevice)) {
                        devicesOnscreen.add(needDevice);
                        addMarker(needDevice);
                        markerCount++;
                        DebugLog.log("chunk:" + subRegionCount + " add(" + needDevice.getDeviceName() + ") from devicesVisibleRegion ...");
                        continue outerfor;
                    }
                }
            }
        }
        DebugLog.log("^^^^^^^^^^^^On screen add marker count=" + markerCount);
        // The location marker is redrawn on every refresh, separately from the per-cell device
        // markers.
        this.updateLocationMarker();

        //移除多余的标识点(不在可见范围内,仍在旧标识点列表中的点)
        for (DeviceInfo danglingDevice : previousOnscreen) {
            if (null != danglingDevice) {
                Marker danglingMarker = markersPrevious.get(danglingDevice.getDeviceID());
                if (null != danglingMarker) {
                    //移除多余的标识点
                    this.removeMarker(danglingMarker);
                    DebugLog.log(" remove out of visible region redundance(" + danglingDevice.getDeviceName() + ") from Map ...");
                }
            }
        }


        // Cleared only on normal completion; an exception thrown above would leave it set and
        // block later refreshes.
        refreshingMarkers = false;
    }

    /**
     * Fills the info panel with a 200 by 200 centre-cropped image and the device text, and makes a
     * tap on the panel open the device detail.
     */
    public void showMarkerInfo(final DeviceInfo device) {
        ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(device.getImageUrl()).override(200, 200)).centerCrop()).into(deviceImage);
        updateTimeText.setText(device.getUpdateTimeString());
        locationText.setText(device.getLocationNameNoStreet());
        nameText.setText(device.getDeviceName());

        detailHintText.setVisibility(View.GONE);
        markerInfoLayout.setVisibility(View.VISIBLE);
        markerInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMapDetail(device);
            }
        });

        Analytics.sendEvent("MapPage", "press map icon");
    }

    /**
     * Returns a new list, in source order, of devices whose coordinates lie inside the bounds;
     * devices with a missing latitude or longitude are skipped.
     */
    public List<DeviceInfo> filterDevicesInBounds(LatLngBounds screenBounds, List<DeviceInfo> fromList) {
        List<DeviceInfo> subList = new ArrayList<DeviceInfo>();
        for (DeviceInfo device : fromList) {
            // 没有坐标的设备不参与筛选
            if (device.getLAT() != null && device.getLON() != null
                    && screenBounds.contains(new LatLng(device.getLAT(), device.getLON()))) {
                subList.add(device);
            }
        }
        return subList;
    }

    /**
     * A device can be shown in a cell when it has coordinates, lies in that cell, and is not too
     * close on screen to recently placed markers.
     */
    private boolean canShowMarker(LatLngBounds region, int markerCount, DeviceInfo Device) {
        boolean result = (null != Device) && (null != Device.getLAT()) && (null != Device.getLON()) && region.contains(new LatLng(Device.getLAT(), Device.getLON())) && !this.overlapsExisting(Device, markerCount);
        return result;
    }

    /**
     * Compares the device's screen point with the recently added markers in devicesOnscreen,
     * walking backwards. For example, with markerCount 6 and gridColumns 4 it checks indices 5
     * down to 1; with markerCount 0 the loop does not run and the result is false.
     */
    private boolean overlapsExisting(DeviceInfo Device, int markerCount) {
        // markerCount tracks devicesOnscreen.size() during refreshMarkers, so this normally starts
        // at the last added entry; the clamp keeps the index inside the list.
        int startIndex = markerCount - 1;
        if (markerCount > this.devicesOnscreen.size()) {
            startIndex = this.devicesOnscreen.size() - 1;
        }

        // Looking back gridColumns plus one entries roughly covers the markers placed earlier in
        // this row and in the row above, since cells are filled row by row.
        int endIndex = markerCount - this.gridColumns - 1;
        if (endIndex < 0) {
            endIndex = 0;
        }

        LatLng toAddPos = new LatLng(Device.getLAT(), Device.getLON());
        Projection currentProjection = this.projection;
        Point toAdd = currentProjection.toScreenLocation(toAddPos);
        DebugLog.log("===============To add startIndex:" + startIndex + " endIndex:" + endIndex + " x:" + toAdd.x + " y:" + toAdd.y + " Temp:" + Device.getTemperatureString());
        int i = startIndex;
        while (i >= endIndex) {
            DeviceInfo curDevice = this.devicesOnscreen.get(i);
            if (curDevice == null || curDevice.getLAT() == null || curDevice.getLON() == null) {
                --i;
                continue;
            }

            // 跳过同一设备的标识点
            if (curDevice.getDeviceID().equals(Device.getDeviceID())) {
                --i;
                continue;
            }

            LatLng screenPos = new LatLng(curDevice.getLAT(), curDevice.getLON());
            Point screenPoint = this.projection.toScreenLocation(screenPos);
            double distance = this.pixelDistance(toAdd, screenPoint);
            // For example, points 120 px apart horizontally and 160 px apart vertically are 200 px
            // apart, which is not below overlapDistance, so they do not overlap.
            if (distance < this.overlapDistance) {
                DebugLog.log("===============overlay x:" + screenPoint.x + " y:" + screenPoint.y + " distance:" + distance);
                return true;
            }
            DebugLog.log("===============OK x:" + screenPoint.x + " y:" + screenPoint.y + " distance:" + distance);
            --i;
        }
        return false;
    }

    /**
     * Straight-line pixel distance between two screen points; for a 3 by 4 offset it returns 5.0.
     */
    private double pixelDistance(Point to, Point from) {
        int fromX = from.x;
        int fromY = from.y;
        int toX = to.x;
        int toY = to.y;
        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Splits the visible region into gridRows by gridColumns cells in row-major order, starting at
     * the far-left corner and moving south by row and east by column.
     */
    private List<LatLngBounds> splitRegion(VisibleRegion region) {
        List<LatLngBounds> subRegions = new ArrayList<LatLngBounds>();

        LatLng nearRight = region.nearLeft;
        LatLng nearLeft = region.nearRight;
        LatLng farLeft = region.farLeft;
        LatLng farRight = region.farRight;

        // Cell height comes from the latitude gap between region.nearLeft and region.farLeft, and
        // cell width from the longitude gap between region.nearRight and region.nearLeft; a 0.6 by
        // 0.4 degree view gives 0.1 by 0.1 degree cells.
        double latUnit = Math.abs(nearRight.latitude - farLeft.latitude) / this.gridRows;
        double lonUnit = Math.abs(nearLeft.longitude - nearRight.longitude) / this.gridColumns;
        for (int row = 0; row < this.gridRows; ++row) {
            int col = 0;

            while (col < this.gridColumns) {
                // For row 0 and col 0 the cell runs from (farLeft.lat minus latUnit, farLeft.lon)
                // to (farLeft.lat, farLeft.lon plus lonUnit).
                LatLng southWest = new LatLng(farLeft.latitude - (double) (row + 1) * latUnit, farLeft.longitude + (double) col * lonUnit);
                col++;
                LatLng northEast = new LatLng(farLeft.latitude - (double) row * latUnit, farLeft.longitude + (double) col * lonUnit);
                subRegions.add(new LatLngBounds(southWest, northEast));
            }
        }
        return subRegions;
    }

    //重新刷新标记时使用此法
    public void addMarker(DeviceInfo device) {
        this.createMarker(device, false);
    }

    //重新刷新标记时使用此法
    public void createMarker(DeviceInfo device, boolean selected) {
        if (device != null) {
            TextBubble point = new TextBubble(getActivity());
            int colorValueof = Legend.colorFor(device.getTemperatureC());
            MarkerStyle style;
            // Storm devices get the wind style, rotated to the wind direction and showing the wind
            // level; the other devices get the default style, and both styles take the selected
            // flag.
            if (device.hasStormForMap()) {
                style = MarkerStyle.createWithWind();
                style.setBackgroundColor(colorValueof);
                style.setRotation(device.getWindDirectionAngle());
                style.setWindLevel(device.getWindSpeedLevel());
                style.setActive(selected);
            } else {
                style = MarkerStyle.createDefault();
                style.setBackgroundColor(colorValueof);
                style.setActive(selected);
            }
            point.setStyle(style);

            Bitmap bitmap = point.render(device.getTemperatureWithDegree());
            addMarkerWithIcon(device, bitmap);
        }
    }


    //重新刷新标记时使用此法
    public void addMarkerWithIcon(DeviceInfo device, Bitmap icon) {
        if ((device != null) && (null != device.getLAT()) && (null != device.getLON())) {
            LatLng latLng = new LatLng(device.getLAT(), device.getLON());

            GoogleMap map = this.map;
            MarkerOptions options = new MarkerOptions();
            options.icon(BitmapDescriptorFactory.fromBitmap(icon));
            options.anchor(0.5f, 0.5f);
            options.position(latLng);
            options.title(device.getDeviceID());
            Marker newMarker = map.addMarker(options);
            if (null != newMarker) {
                // put replaces any earlier entry under the same ID, which is how the selected and
                // plain markers swap in the map.
                markersOnscreen.put(device.getDeviceID(), newMarker);
                DebugLog.log("+++ markersOnscreenNew size=" + markersOnscreen.size());
            }
        }
    }

    /**
     * Only takes the marker off the map; callers keep markersOnscreen and markersPrevious in step
     * themselves.
     */
    public void removeMarker(Marker marker) {
        if (null != marker) {
            marker.remove();
        }
    }
}
