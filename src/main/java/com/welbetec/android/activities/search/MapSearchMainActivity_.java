/*
 * Runs the map search activity's work on the right threads. Each overridden load, search and
 * marker-preparation method hands its superclass body to a background executor, and each
 * overridden display method posts its body to the main thread, some after a fixed delay. During
 * onCreate the activity installs its own view notifier and registers itself with it, then lets the
 * superclass build its layout. Each setContentView overload then triggers onViewChanged, which
 * binds layout views to inherited fields, attaches click handlers and calls initViews. The wrapped
 * methods return at once, so callers cannot rely on the superclass effects having happened when
 * the call returns.
 */
package com.welbetec.android.activities.search;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbetec.android.analytics.AsyncEventTracker;
import com.welbetec.android.api.ContextUserApi;
import com.welbetec.android.api.SkyDeviceApiImpl;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.kennyc.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Final subclass of the search activity. HasViews lets the notifier look up views through
 * internalFindViewById, and OnViewChangedListener receives the callback after each layout change.
 */
public final class MapSearchMainActivity_
    extends DiscoverMapSearchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Shared by onCreate and the setContentView overloads. onCreate makes it the current notifier
     * so that initServices registers this activity with it, and every setContentView then notifies
     * its listeners.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> userServices = new HashMap<>();

    public MapSearchMainActivity_() {
    }

    @Override
    public void finishSearching() {
        // Posts the superclass method to the main thread with a 2000 ms delay, so the call returns
        // immediately and the searching state ends about two seconds later.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // The qualified MapSearchMainActivity_.super is required because a plain super
                // inside the anonymous Runnable would refer to the Runnable's own superclass,
                // Object, not to the activity.
                MapSearchMainActivity_.super.finishSearching();
            }

        }
        , 2000);
    }

    @Override
    protected void showNoResultDialog() {
        // With a delay of 0 the dialog is still queued to the main thread rather than run inline,
        // so a caller on a background thread can request it without touching views itself.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MapSearchMainActivity_.super.showNoResultDialog();
            }

        }
        , 0);
    }

    @Override
    public void loadCachedDevices() {
        // Moves the superclass loader onto a background thread so disk or network work cannot
        // block the UI; any view change it makes has to go through one of the main-thread wrappers
        // in this class.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    MapSearchMainActivity_.super.loadCachedDevices();
                } catch (final Throwable e) {
                    // Any Throwable from the superclass body, including Errors, is handed to the
                    // process-wide default handler, so a failure on the executor thread takes the
                    // same path as an uncaught exception on an ordinary thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void showEmptyState() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MapSearchMainActivity_.super.showEmptyState();
            }

        }
        , 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Route view notifications to this activity while the superclass builds its layout
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(this.viewInjector);
        // Must run after the notifier swap, so the registration lands on viewInjector, and before
        // super.onCreate, so the services and the listener already exist when the superclass sets
        // its layout.
        this.initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores whatever notifier was current before, so views or screens created later do not
        // register with this activity's injector.
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public void loadNextPage() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    MapSearchMainActivity_.super.loadNextPage();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notification comes after super.setContentView because the views exist only once the
        // layout is inflated; each call rebinds every field, so an earlier layout's views are
        // replaced.
        this.viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
    protected void searchDevices() {
        // Runs the superclass search off the main thread; the method returns before any results
        // exist.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    MapSearchMainActivity_.super.searchDevices();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void showError() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MapSearchMainActivity_.super.showError();
            }

        }
        , 0);
    }

    @Override
    protected void toggleKeyboard() {
        // Delays the keyboard toggle by 1000 ms on the main thread; the call itself returns at
        // once.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MapSearchMainActivity_.super.toggleKeyboard();
            }

        }
        , 1000);
    }

    @Override
    public void showLocationMarker() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MapSearchMainActivity_.super.showLocationMarker();
            }

        }
        , 0);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same rebinding as the resource-id overload, applied when a ready-made view and layout
        // parameters are supplied.
        super.setContentView(view, params);
        this.viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
    protected void appendDevices(final List<DeviceInfo> devices) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // devices is the caller's own list reference, read only when the runnable runs, so
                // changes made to that list in between are seen by the superclass.
                MapSearchMainActivity_.super.appendDevices(devices);
            }

        }
        , 0);
    }

    @Override
    protected void applyDeviceResults(final double currentlat, final double currentlng) {
        // Both coordinates are captured as primitives at call time, so later changes in the caller
        // do not affect the queued update.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MapSearchMainActivity_.super.applyDeviceResults(currentlat, currentlng);
            }

        }
        , 0);
    }

    @Override
    public void showMapDeviceWindow(final DeviceInfo currentDeviceInfo) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MapSearchMainActivity_.super.showMapDeviceWindow(currentDeviceInfo);
            }

        }
        , 0);
    }

    @Override
    public void loadCityDevices(final String city) {
        // Loads the devices for the given city on a background thread; city is captured for the
        // deferred call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    MapSearchMainActivity_.super.loadCityDevices(city);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
    protected void handleError(final Exception ex) {
        // The exception is forwarded unchanged to the superclass handler on the main thread, so
        // error handling there may update views.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MapSearchMainActivity_.super.handleError(ex);
            }

        }
        , 0);
    }

    @Override
    public void setCityDevices(final List<DeviceInfo> devices) {
        // Unlike most methods that receive a device list, this one runs its superclass body on a
        // background thread, so that body must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    MapSearchMainActivity_.super.setCityDevices(devices);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void loadDevicesAt(final double lat, final double lng) {
        // The coordinates are captured and the load runs on a background thread; the method
        // returns before any devices arrive.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    MapSearchMainActivity_.super.loadDevicesAt(lat, lng);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast where T is inferred from the caller, so a view of another type fails with
        // ClassCastException at the caller, and an id absent from the layout yields null.
        return ((T) findViewById(id));
    }

    private void initServices(Bundle savedInstanceState) {
        // Registers with whichever notifier is current; inside onCreate that is viewInjector,
        // which is what later routes onViewChanged back to this activity.
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        // Filled before the superclass onCreate runs, so the keyboard handling in the superclass
        // can use it.
        inputMethodManager = ((android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        com.welbetec.android.api.ContextUserApi.create(this, null);
        deviceApi = com.welbetec.android.api.SkyDeviceApiImpl.create(this, null);
        tracker = com.welbetec.android.analytics.AsyncEventTracker.create(this, null);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup searches the current content view; a field stays null when its id is missing
        // from that layout.
        deviceList = ((ListView) finder.internalFindViewById(R.id.discover_listview));
        stateView = ((MultiStateView) finder.internalFindViewById(R.id.multiStateView));
        mapLayout = ((RelativeLayout) finder.internalFindViewById(R.id.listview_layout));
        refreshLayout = ((SmartRefreshLayout) finder.internalFindViewById(R.id.refreshLayout));
        listLayout = ((RelativeLayout) finder.internalFindViewById(R.id.discover_map_layout));
        mapDeviceWindow = ((RelativeLayout) finder.internalFindViewById(R.id.map_device_window_layout));
        deviceWindowImage = ((ImageView) finder.internalFindViewById(R.id.map_device_picture));
        deviceWindowTime = ((TextView) finder.internalFindViewById(R.id.map_device_temperature_time));
        deviceWindowLocation = ((TextView) finder.internalFindViewById(R.id.map_device_locationname));
        deviceWindowName = ((TextView) finder.internalFindViewById(R.id.map_device_devicename));
        deviceWindowSubtitle = ((TextView) finder.internalFindViewById(R.id.map_device_follownum));
        mapStatusText = ((TextView) finder.internalFindViewById(R.id.discover_goback_button));
        backButton = ((TextView) finder.internalFindViewById(R.id.titleBarBack));
        searchInput = ((AutoCompleteTextView) finder.internalFindViewById(R.id.map_search_input_edittext));
        searchButton = ((TextView) finder.internalFindViewById(R.id.map_search_input_button));
        searchHintLayout = ((LinearLayout) finder.internalFindViewById(R.id.search_type_layout));
        deviceTabLayout = ((RelativeLayout) finder.internalFindViewById(R.id.search_by_location_layout));
        deviceTabIcon = ((ImageView) finder.internalFindViewById(R.id.search_by_location_triangle));
        deviceTabLabel = ((TextView) finder.internalFindViewById(R.id.search_by_location_button_text));
        // The underline views are kept as plain View because only visibility or background is read
        // from them, not a concrete widget type.
        deviceTabUnderline = finder.internalFindViewById(R.id.search_by_location_bottom_line);
        locationTabLayout = ((RelativeLayout) finder.internalFindViewById(R.id.search_by_device_layout));
        locationTabIcon = ((ImageView) finder.internalFindViewById(R.id.search_by_device_triangle));
        locationTabLabel = ((TextView) finder.internalFindViewById(R.id.search_by_device_button_text));
        locationTabUnderline = finder.internalFindViewById(R.id.search_by_device_bottom_line);
        // These two buttons are needed only for their click handlers, so they stay local instead
        // of being stored in fields.
        View discoverShowList = finder.internalFindViewById(R.id.discover_show_list_button);
        View discoverShowMap = finder.internalFindViewById(R.id.discover_show_map_button);
        // Each listener is attached only when its view exists, so a layout lacking one of these
        // ids binds without a NullPointerException.
        if (deviceTabLayout!= null) {
            deviceTabLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The layout with id search_by_location_layout, held in deviceTabLayout, opens
                    // the location search tab; the layout with id search_by_device_layout, held in
                    // locationTabLayout, opens the device search tab.
                    showLocationSearchTab();
                }

            }
            );
        }
        if (locationTabLayout!= null) {
            locationTabLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showDeviceSearchTab();
                }

            }
            );
        }
        if (mapStatusText!= null) {
            mapStatusText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Tapping the status text, bound from discover_goback_button, reloads the
                    // nearby devices.
                    reloadNearby();
                }

            }
            );
        }
        if (discoverShowList!= null) {
            discoverShowList.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The view with id discover_show_list_button calls showMapView, and the view
                    // with id discover_show_map_button calls showListView.
                    showMapView();
                }

            }
            );
        }
        if (discoverShowMap!= null) {
            discoverShowMap.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showListView();
                }

            }
            );
        }
        // Runs last, after every field and listener is in place, so initViews can read any bound
        // view.
        initViews();
    }

    @Override
    protected void showDeviceList(final List<DeviceInfo> deviceInfoList) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // The list is shown on the main thread; a caller on a background loader can pass
                // its results here directly.
                MapSearchMainActivity_.super.showDeviceList(deviceInfoList);
            }

        }
        , 0);
    }

    @Override
    public void moveMapTo(final double lat, final double lng) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Camera movement must happen on the main thread, so background loaders reach the
                // map through this wrapper.
                MapSearchMainActivity_.super.moveMapTo(lat, lng);
            }

        }
        , 0);
    }

    @Override
    public void refreshLocation(final boolean clear) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // clear is captured at call time and passed unchanged to the superclass refresh on
                // the main thread.
                MapSearchMainActivity_.super.refreshLocation(clear);
            }

        }
        , 0);
    }

    @Override
    public void filterDevicesInBounds(final LatLngBounds bounds) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Runs 500 ms later on the main thread; LatLngBounds is immutable, so the filter
                // uses exactly the bounds passed at call time, not the map's bounds when it runs.
                MapSearchMainActivity_.super.filterDevicesInBounds(bounds);
            }

        }
        , 500);
    }

    @Override
    public void placeMarker(final DeviceInfo deviceInfo, final Bitmap deviceMarkerBitmap) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // The bitmap reference is handed to the main thread together with its device, so
                // the marker is added where map objects may be changed.
                MapSearchMainActivity_.super.placeMarker(deviceInfo, deviceMarkerBitmap);
            }

        }
        , 0);
    }

    @Override
    public void loadDevicesAtCenter(final LatLng center) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // The centre point is captured and the load runs on a background thread; a
                    // later call queues another load instead of cancelling this one.
                    MapSearchMainActivity_.super.loadDevicesAtCenter(center);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void addDeviceMarker(final DeviceInfo device, final boolean middle) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // Runs the superclass marker setup on a background thread with both device and
                    // middle captured, so slow marker preparation does not stall the map.
                    MapSearchMainActivity_.super.addDeviceMarker(device, middle);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
