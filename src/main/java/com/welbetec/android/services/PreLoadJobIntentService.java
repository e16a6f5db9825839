/*
 * Runs the app's startup data loading off the main thread as JobIntentService work, driven by the
 * two action strings that PreLoadJobLauncher puts in its intents. Each loader makes a blocking
 * Retrofit call, stores what it gets in UserSessionCache and posts the outcome on the default
 * EventBus. The loaders share state. loadMapMarkers fills nearbyDevices, which
 * filterNearbyComments and fillDataFromNearby read. loadUserDevices refreshes the owner and follow
 * lists that filterNearbyComments reads from the cache. onHandleWork therefore runs them in that
 * order.
 */
package com.welbetec.android.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.welbetec.android.response.CommentsResult;
import com.welbetec.android.response.DeviceListHolder;
import com.welbetec.android.response.DeviceListResult;
import com.welbetec.android.response.UserDeviceListResult;
import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.api.RetrofitSingleton;
import com.welbetec.android.api.entity.UserDeviceList;
import com.welbetec.android.api.json.AddressResponse;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.Comments;
import com.welbetec.android.model.DeviceData;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.GeoAddress;
import com.welbetec.android.model.HttpResult;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.utils.GeoUtils;
import com.welbetec.android.utils.LocationHelper;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * For preload all data for the rest of app
 * use JobIntentService
 */

public class PreLoadJobIntentService extends JobIntentService {

    public final String tag = PreLoadJobIntentService.class.getSimpleName();

    public final TaggedLogger logger = new TaggedLogger(15, tag);

    /**
     * Holds the markers from this instance's last successful loadMapMarkers call. It starts empty,
     * so when needLoadMapAll is false, the comment filter and city fill see no nearby devices
     * unless an earlier call filled it.
     */
    List<DeviceInfo> nearbyDevices = new ArrayList<>();

    /**
     * Convenience method to enqueue work into the service.
     * The work is handled when the previous work has finished.
     */
    static void enqueue(Context context, Intent work) {
        // JobIntentService needs one fixed job ID per service class, and 1000 is that ID for every
        // enqueue of this service.
        enqueueWork(context, PreLoadJobIntentService.class, 1000, work);
    }

    /**
     * Refreshes each cached fake city with current nearby readings and writes the same list back
     * to the cache. Those cities are appended to the caller's list in place, after its own
     * entries. A DeviceListHolder is posted only when the combined list has entries, so with no
     * current city and no cached cities nothing is published.
     */
    public void publishDevices(List<DeviceInfo> newList) {
        List<DeviceInfo> cachedList = UserSessionCache.getFakeCityList();
        if (DateTimeUtils.isNotEmptyList(cachedList)) {
            for (DeviceInfo deviceInfo : cachedList) {
                this.fillDataFromNearby(deviceInfo);
            }
            newList.addAll(cachedList);
            UserSessionCache.setFakeCityList(cachedList);
        }

        if (DateTimeUtils.isNotEmptyList(newList)) {
            // Publish using eventbus
            HttpResult<List<DeviceInfo>> ret = new HttpResult<>();
            ret.setSuccess(true);
            ret.setRetObject(newList);
            EventBus.getDefault().post(new DeviceListHolder(ret));
        }

    }

    public void loadMapMarkers() {
        HttpResult<List<DeviceInfo>> ret = new HttpResult<>();
        try {
            Response<List<DeviceInfo>> response = RetrofitSingleton.getDevicesService().getMapMarkers().execute();
            // Only a successful, non-empty reply replaces nearbyDevices, posts DeviceListResult
            // and caches the list. After a failure or exception, the previous nearbyDevices stay
            // and nothing is posted.
            if (response != null && response.isSuccessful() && DateTimeUtils.isNotEmptyList(response.body())) {
                nearbyDevices = response.body();
                for (DeviceInfo device : nearbyDevices) {
                    device.convertMeForMap();
                }
                ret.setRetObject(nearbyDevices);
                ret.setSuccess(true);
                EventBus.getDefault().post(new DeviceListResult(ret));

                UserSessionCache.setAllMapList(nearbyDevices);

            } else {
                ret.setSuccess(false);
                ret.setErrorMsg("response is null");

            }
        } catch (Exception e) {
            e.printStackTrace();
            ret.setSuccess(false);
            ret.setErrorMsg(e.getMessage());
        }
    }

    public void loadCurrentCity() {
        List<DeviceInfo> newList = new ArrayList<>();
        DeviceInfo deviceInfo = new DeviceInfo();
        // set default location information if there is some
        try {
            deviceInfo.setLAT(LocationHelper.getLatitude());
            deviceInfo.setLON(LocationHelper.getLongitude());
            // Reverse geocoding runs only when a location is known. The coordinates go as one
            // "lat,lng" string, e.g. "43.65,-79.38".
            if (LocationHelper.hasLocation()) {
                String latLng = LocationHelper.getLatitude() + "," + LocationHelper.getLongitude();
                Response<AddressResponse> response = RetrofitSingleton.getThirdPartyService().getAddressByLatlng(latLng).execute();
                if (response != null && response.isSuccessful()) {
                    GeoAddress addr = GeoAddress.fromJsonForLatlng(response.body());
                    if (addr.isAvailable()) {
                        String street = addr.getStreetName();
                        String city = addr.getCityName();
                        String state = addr.getProvinceName();
                        addr.getCountryName();
                        String placeId = addr.getCityPlaceId();
                        String formatted = addr.getFullAddress();

                        // Fall back to the province name if there is no city name.
                        if (TextUtils.isEmpty(city) && !TextUtils.isEmpty(state)) {
                            city = state;
                        }

                        // Both a city name (or the province fallback) and a place ID are needed,
                        // because the place ID becomes the device ID of this fake current-city
                        // entry. Otherwise newList stays empty.
                        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(placeId)) {
                            deviceInfo.setDeviceID(placeId);
                            deviceInfo.setStreetName(street);
                            deviceInfo.setCityName(city);
                            deviceInfo.setFullAddress(formatted);
                            deviceInfo.setIsCurrentCity(true);
                            deviceInfo.setIsFake(true);
                            deviceInfo.setIsFollow(true);

                            // Readings come from nearbyDevices, so this entry only gets data if
                            // map markers were loaded earlier.
                            fillDataFromNearby(deviceInfo);
                            newList.add(deviceInfo);

                            UserSessionCache.setFakeCityCurrent(deviceInfo);

                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a failed lookup or an exception, so cached fake cities are still
        // refreshed and published.
        publishDevices(newList);
    }

    public void loadGlobalBuzz() {
        // Load Buzz data
        HttpResult<List<Comments>> ret = new HttpResult<>();
        try {
            Response<List<Comments>> response = RetrofitSingleton.getDevicesService().getGlobalBuzzLatest().execute();
            if (response != null && response.isSuccessful() && DateTimeUtils.isNotEmptyList(response.body())) {
                // The filter reads nearbyDevices and the cached owner and follow lists, so its
                // result depends on loadUserDevices and loadMapMarkers having run first.
                List<Comments> buzzList = filterNearbyComments(response.body());
                ret.setRetObject(buzzList);
                ret.setSuccess(true);
                UserSessionCache.setBuzzList(buzzList);

            } else {
                ret.setSuccess(false);
                ret.setErrorMsg("response is null");

            }
        } catch (Exception e) {
            e.printStackTrace();
            ret.setSuccess(false);
            ret.setErrorMsg(e.getMessage());
        }
        // Posted whether or not the load succeeded; subscribers tell the cases apart by the
        // result's success flag.
        EventBus.getDefault().post(new CommentsResult(ret));
    }

    public void loadUserDevices() {
        HttpResult<UserDeviceList> ret = new HttpResult<>();
        try {
            Response<UserDeviceList> response = RetrofitSingleton.getDevicesService().getUserDeviceList().execute();
            if (response != null && response.isSuccessful()) {
                // keep all owned devices and only the searchable followed devices
                UserDeviceList result = response.body();
                List<DeviceInfo> ownList = new ArrayList<>();
                List<DeviceInfo> followList = new ArrayList<>();

                for (int i = 0; i < result.getOwned().size(); i++) {
                    DeviceInfo device = result.getOwned().get(i);
                    device.convertMe();
                    ownList.add(device);
                }


                // Followed devices are walked from last to first, so followList comes out
                // reversed: followed [A, B, C], all searchable, become [C, B, A]. Unsearchable
                // devices are dropped.
                for (int i = result.getFollowed().size() - 1; i >= 0; i--) {
                    DeviceInfo device = result.getFollowed().get(i);
                    device.convertMe();
                    if (device.isSearchable()) {
                        followList.add(device);
                    }
                }

                result.setOwned(ownList);
                result.setFollowed(followList);
                ret.setRetObject(result);
                ret.setSuccess(true);

                // The cache gets the filtered lists, which filterNearbyComments later reads.
                UserSessionCache.setOwnerList(ownList);
                UserSessionCache.setFollowList(followList);
            } else {
                ret.setSuccess(false);
                ret.setErrorMsg("response is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret.setSuccess(false);
            ret.setErrorMsg(e.getMessage());
        }

        // Posted as sticky, so a subscriber that registers after this post still receives the
        // latest result.
        EventBus.getDefault().postSticky(new UserDeviceListResult(ret));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.debug( ">>>>>>>>>>>PreLoadJobIntentService>>>>>>>>>All work complete");
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // We have received work to do.  The system or framework is already
        // holding a wake lock for us at this point, so we can just go.
        if (intent == null) return;

        String action = intent.getAction();
        // The action strings and extra keys must match those set in PreLoadJobLauncher; any other
        // action is ignored.
        if ("loadFavoritePageData".equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                boolean isLogin = false;
                boolean needLoadMapAll = false;
                boolean needLoadCurrentCity = false;

                isLogin = bundle.getBoolean("isLogin");
                needLoadMapAll = bundle.getBoolean("needLoadMapAll");
                needLoadCurrentCity = bundle.getBoolean("needLoadCurrentCity");

                // Order matters here. User devices load first so the owner and follow caches are
                // current, then markers so nearbyDevices is filled, then buzz, which reads both.
                // Without a login, only the current city can load.
                if (isLogin) {
                    loadUserDevices();

                    if (needLoadMapAll) {
                        loadMapMarkers();
                    }

                    loadGlobalBuzz();
                }

                // Runs after the markers so that fillDataFromNearby sees them.
                if (needLoadCurrentCity) {
                    logger.debug( ">>>>>>>>>>>PreLoadJobIntentService>>>>>>>>>needLoadCurrentCity");
                    loadCurrentCity();
                }
                logger.debug( ">>>>>>>>>>>PreLoadJobIntentService>>>>>>>>>ACTION_LOAD_FAVORITE_PAGE_DATA");
            }


        } else if ("loadAllDeviceOnlineData".equals(action)) {
            loadMapMarkers();

            logger.debug( ">>>>>>>>>>>PreLoadJobIntentService>>>>>>>>>ACTION_LOAD_ALL_DEVICE_ONLINE_DATA");
        }
    }


    public List<Comments> filterNearbyComments(List<Comments> comments) {
        List<Comments> rc = new ArrayList<>();
        List<Comments> lessThanOneHour = new ArrayList<>();
        if (comments != null) {
            for (Comments comment : comments) {
                if (comment != null) {
                    // A non-null comment with a TS is kept when DateTimeUtils.isLessOrEqualLong
                    // holds for the current time in seconds and TS plus 18000. The UTC calendar
                    // does not change the epoch value; it only supplies the current instant.
                    Long default_timezone_offset_seconds = 18000L;
                    Calendar sCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    Long current_utc_time = sCal.getTime().getTime();
                    long seconds_current_time = current_utc_time / 1000;

                    if (comment.getTS() != null && DateTimeUtils.isLessOrEqualLong(seconds_current_time, comment.getTS() + default_timezone_offset_seconds)) {
                        lessThanOneHour.add(comment);
                    }
                }
            }
        }

        // A comment whose device ID matches any owned or followed device is kept whatever its
        // distance.
        List<DeviceInfo> ownerAndFollowList = new ArrayList<>();
        ownerAndFollowList.addAll(UserSessionCache.getOwnerList());
        ownerAndFollowList.addAll(UserSessionCache.getFollowList());

        double lat = LocationHelper.getLatitude();
        double lng = LocationHelper.getLongitude();


        for (Comments comment : lessThanOneHour) {
            boolean hasOwnerOrFollow = false;
            for (DeviceInfo deviceInfo : ownerAndFollowList) {
                if (deviceInfo.getDeviceID().equals(comment.getDeviceID())) {
                    hasOwnerOrFollow = true;
                    break;
                }
            }

            if (hasOwnerOrFollow) {
                rc.add(comment);
            } else {
                // keep comments from devices within about 50 miles (80460 m)
                for (DeviceInfo deviceInfo : nearbyDevices) {
                    // Comments from devices missing from nearbyDevices are dropped. A match is
                    // measured from that marker's position to the user's current location.
                    if (deviceInfo.getDeviceID().equals(comment.getDeviceID())) {
                        double distance = GeoUtils.distanceBetween(deviceInfo.getLAT(), deviceInfo.getLON(), lat, lng);
                        if (distance < 80460) {
                            rc.add(comment);
                        }

                        break;
                    }
                }
            }
        }

        return rc;
    }


    /**
     * Copies temperature, Fahrenheit temperature, timestamp and image URL from the first device in
     * nearbyDevices, in list order, that has data and lies within 8046 m (about 5 miles). That is
     * the first one close enough, not necessarily the closest. With no match, deviceInfo is left
     * unchanged.
     */
    public void fillDataFromNearby(DeviceInfo deviceInfo) {

        if (DateTimeUtils.isNotEmptyList(nearbyDevices)) {
            for (DeviceInfo nearbyInfo : nearbyDevices) {
                double distance = GeoUtils.distanceBetween(deviceInfo.getLAT(), deviceInfo.getLON(), nearbyInfo.getLAT(), nearbyInfo.getLON());
                if (distance < 8046 && nearbyInfo.getData() != null) {
                    DeviceData data = new DeviceData();

                    data.setTemperature(nearbyInfo.getData().getTemperature());
                    data.setTemperature_f(nearbyInfo.getData().getTemperature_f());
                    data.setTS(nearbyInfo.getData().getTS());
                    data.setImageURL(nearbyInfo.getImageUrl());
                    deviceInfo.setData(data);
                    deviceInfo.convertMeForFake();
                    break;
                }
            }
        }
    }
}
