/*
 * Holds user settings and session data as static accessors over one shared BsCacheManager, each
 * value under its own string key. init must run before the accessors, since cacheManager stays
 * null until then and they call it. The celsius, kph, mm and bar flags, the owner and follow
 * arrays, the FCM token and the widget map are also kept in static fields filled on first read and
 * updated by their setters; other values are read from cacheManager on every call. clear clears
 * cacheManager and resets most of these fields so they reload.
 */
package com.welbetec.android.core.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.model.Comments;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.UserInfo;
import com.welbetec.android.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class UserSessionCache {
    private static final String TAG = "c";
    private static final TaggedLogger taggedLogger = new TaggedLogger(15, TAG);
    /**
     * Null means not yet loaded: isCelsius reads the stored value once and later calls return the
     * field, which setCelsius keeps in step with the cache; kph, mm and bar work the same way.
     */
    private static Boolean celsius;
    private static String[] ownerArray;
    private static String fcmToken;
    private static String[] followArray;
    private static Boolean bar;
    private static Boolean mm;
    private static Boolean kph;

    public static boolean enabled = false;
    public static BsCacheManager cacheManager = null;
    /**
     * Starts empty and is filled from the cache by getWidgetIdsMap, which the put, get and remove
     * widget methods call first.
     */
    private static HashMap<Integer, String> widgetIdsMap = new HashMap<>();

    public UserSessionCache() {
    }

    public static void init(Context context) {
        // Uses the MEMORY_FIRST strategy; calling init again replaces the shared manager with
        // whatever getInstance returns.
        cacheManager = BsCacheManager.getInstance(context, BsCacheManager.Strategy.MEMORY_FIRST);
    }

    public static boolean isCelsius() {
        if (celsius == null) {
            // Passes false as the default, so a never-set flag reads as off; the result is kept
            // for later calls.
            celsius = cacheManager.get("is_celsius", false);
        }
        return celsius;
    }

    public static void setCelsius(boolean _celsius) {
        celsius = _celsius;
        cacheManager.put("is_celsius", _celsius);
    }

    public static void setKph(boolean _kph) {
        kph = _kph;
        cacheManager.put("is_kph", _kph);
    }

    public static boolean isKph() {
        if (kph == null) {
            kph = cacheManager.get("is_kph", false);
        }
        return kph;
    }

    public static void setMm(boolean _mm) {
        mm = _mm;
        cacheManager.put("is_mm", _mm);
    }

    public static boolean isMm() {
        if (mm == null) {
            mm = cacheManager.get("is_mm", false);
        }
        return mm;
    }

    public static void setKm(boolean is_km) {
        cacheManager.put("is_km", is_km);
    }

    /**
     * Unlike the other unit flags, is_km is not kept in a field, so each isKm call goes to
     * cacheManager.
     */
    public static boolean isKm() {
        return cacheManager.get("is_km", false);
    }

    public static void setNotificationOn(boolean isOn) {
        cacheManager.put("is_notificationon", isOn);
    }

    public static boolean isNotificationOn() {
        // Defaults to true, so notifications count as on until false is stored.
        return cacheManager.get("is_notificationon", true);
    }

    public static void setAuthToken(String _authToken) {
        cacheManager.put("auth_token", _authToken);
    }

    public static void setFcmToken(String token) {
        fcmToken = token;
        cacheManager.put("fcm_token", token);
    }

    public static String getFcmToken() {
        // The token is re-read from cacheManager while DateTimeUtils.isBlank reports the field
        // blank, so an empty token keeps being looked up on each call.
        if (DateTimeUtils.isBlank(fcmToken)) {
            fcmToken = cacheManager.get("fcm_token", "");
        }
        return fcmToken;
    }

    public static void setUserPassword(String password) {
        cacheManager.put("user_password", password);
    }

    public static void saveUser(UserInfo userInfo) {
        // Stores the whole UserInfo and also copies its fields under separate keys; the
        // single-field getters read those keys, so later setters such as setNickName or
        // setUserAvatar update only their key and leave the user_info object as it was.
        cacheManager.put("user_info", userInfo);
        cacheManager.put("auth_token", userInfo.getAuth_token());
        cacheManager.put("user_id", userInfo.getId());
        cacheManager.put("user_name", userInfo.getUsername());
        cacheManager.put("user_email", userInfo.getEmail());
        cacheManager.put("nick_name", userInfo.getNickname());
        cacheManager.put("user_avatar", userInfo.getAvatar());
        cacheManager.put("login_type", userInfo.getLogin_type());
    }

    public static void setUserAvatar(String avatar) {
        cacheManager.put("user_avatar", avatar);
    }

    public static void cacheBitmap(String key, Bitmap bitmap) {
    }

    public static Bitmap getBitmap(String key) {
        return null;
    }

    public static void setBuzzList(List<Comments> comments) {
        cacheManager.put("buzz_list", comments);
    }

    public static List<Comments> getBuzzList() {
        // Unchecked cast of whatever is stored under buzz_list; unlike getAllMapList no default
        // list is supplied.
        return (List<Comments>) cacheManager.get("buzz_list");
    }

    public static void setAllMapList(List<DeviceInfo> allMapList) {
        cacheManager.put("all_map_list", allMapList);
    }

    public static List<DeviceInfo> getAllMapList() {
        return cacheManager.get("all_map_list", new ArrayList<DeviceInfo>());
    }

    public static void setNickName(String nickName) {
        cacheManager.put("nick_name", nickName);
    }

    public static void saveFavoriteOrder(HashMap<String, Integer> sortMap) {
        cacheManager.put("sort_map", sortMap);
    }

    public static void setOwnerList(List<DeviceInfo> ownerList) {
        cacheManager.put("owner_list", ownerList);
    }

    public static void setFollowList(List<DeviceInfo> followList) {
        cacheManager.put("follow_list", followList);
    }

    public static String getLoginType() {
        return cacheManager.get("login_type", "");
    }

    public static String getNickName() {
        return cacheManager.get("nick_name", "");
    }

    public static HashMap<String, Integer> getSortMap() {
        return cacheManager.get("sort_map", new HashMap<String, Integer>());
    }

    public static List<DeviceInfo> getOwnerList() {
        return cacheManager.get("owner_list", new ArrayList<DeviceInfo>());
    }

    public static List<DeviceInfo> getFollowList() {
        return cacheManager.get("follow_list", new ArrayList<DeviceInfo>());
    }

    /**
     * The followed devices in the order saved by saveFavoriteOrder; devices it does not know come
     * first, as on the favourites tab.
     */
    public static List<DeviceInfo> getFavoriteDevices() {
        final HashMap<String, Integer> sortMap = getSortMap();
        // Copies the follow list so the sort reorders a new list, not the one getFollowList
        // returned.
        List<DeviceInfo> favorites = new ArrayList<>(getFollowList());
        Collections.sort(favorites, new Comparator<DeviceInfo>() {
            @Override
            public int compare(DeviceInfo first, DeviceInfo second) {
                Integer firstOrder = sortMap.get(first.getDeviceID());
                Integer secondOrder = sortMap.get(second.getDeviceID());
                // Devices missing from sortMap count as 0. For orders 2 and 5 this gives -3, so
                // the first device sorts ahead; since Collections.sort is stable, devices with
                // equal orders keep their follow-list order.
                return (firstOrder == null ? 0 : firstOrder) - (secondOrder == null ? 0 : secondOrder);
            }
        });
        return favorites;
    }

    public static String getUserName() {
        return cacheManager.get("user_name", "");
    }

    public static String getUserPassword() {
        return cacheManager.get("user_password", "");
    }

    public static String getUserEmail() {
        return cacheManager.get("user_email", "");
    }

    public static String getUserAvatar() {
        return cacheManager.get("user_avatar", "");
    }

    public static String[] getOwnerArray() {
        if (ownerArray == null) {
            // Copies the stored array into a fresh one so the field does not share an array with
            // what cacheManager handed back.
            String[] old = cacheManager.get("owner_array", new String[]{});
            ownerArray = new String[old.length];
            System.arraycopy(old, 0, UserSessionCache.ownerArray, 0, old.length);
        }
        return ownerArray;
    }

    public static void setOwnerArray(String[] owners) {
        UserSessionCache.ownerArray = new String[owners.length];
        System.arraycopy(owners, 0, UserSessionCache.ownerArray, 0, owners.length);
        // The field gets a copy, while the caller's own array is what goes into the cache.
        cacheManager.put("owner_array", owners);
    }

    public static void addOwner(String owner) {
        String[] owners = UserSessionCache.getOwnerArray();
        // Owners [a, b] plus c become [c, a, b]; an owner already present is added again rather
        // than moved.
        String[] newOwners = new String[owners.length + 1];

        // The new owner goes first, followed by the existing ones
        newOwners[0] = owner;
        System.arraycopy(owners, 0, newOwners, 1, owners.length);
        UserSessionCache.setOwnerArray(newOwners);
    }

    public static void removeOwner(String deviceId) {
        String[] owners = UserSessionCache.getOwnerArray();
        String[] newOwners = new String[0];
        // Keeps every entry not equal to deviceId, so all copies of it are dropped; deviceId must
        // not be null, as equals is called on it. The zero-length String[] passed to toArray makes
        // the result a String[] of the right size.
        List list = new LinkedList();
        for (String s : owners) {
            if (!deviceId.equals(s)) {
                list.add(s);
            }
        }
        UserSessionCache.setOwnerArray((String[]) list.toArray(newOwners));
    }

    public static String[] getFollowArray() {
        if (followArray == null) {
            // Same copy-on-load as getOwnerArray, for the follow_array key.
            String[] old = cacheManager.get("follow_array", new String[]{});
            followArray = new String[old.length];
            System.arraycopy(old, 0, UserSessionCache.followArray, 0, old.length);
        }
        return followArray;
    }

    public static void setFollowArray(String[] follows) {
        UserSessionCache.followArray = new String[follows.length];
        System.arraycopy(follows, 0, UserSessionCache.followArray, 0, follows.length);
        cacheManager.put("follow_array", follows);
    }

    public static void putWidgetId(int appWidgetId, String deviceId) {
        // Loads the stored map first; otherwise an empty in-memory map would get only the new id
        // and then overwrite the stored entries when written back.
        getWidgetIdsMap();
        widgetIdsMap.put(appWidgetId, deviceId);

        cacheManager.put("widget_ids_map", widgetIdsMap);
    }

    public static String getWidgetId(int appWidgetId) {
        getWidgetIdsMap();

        // Unmapped widget ids give an empty string rather than null.
        if (widgetIdsMap.containsKey(appWidgetId))
            return widgetIdsMap.get(appWidgetId);
        else
            return "";
    }

    public static void removeWidgetId(int appWidgetId) {
        getWidgetIdsMap();

        widgetIdsMap.remove(appWidgetId);
        cacheManager.put("widget_ids_map", widgetIdsMap);
    }

    // Reloads the map from the cache while the in-memory copy is empty
    public static HashMap<Integer, String> getWidgetIdsMap() {
        if (widgetIdsMap.isEmpty()) {
            widgetIdsMap = cacheManager.get("widget_ids_map", new HashMap<Integer, String>());
        }
        return widgetIdsMap;
    }

    public static void clear() {
        // fcmToken and widgetIdsMap are not reset here; widget ids have their own clearWidgetIds.
        cacheManager.clear();
        celsius = null;
        ownerArray = null;
        followArray = null;
        bar = null;
        mm = null;
        kph = null;
    }

    public static void clearWidgetIds() {
        widgetIdsMap.clear();
        cacheManager.remove("widget_ids_map");
    }

    public static List<DeviceInfo> getFakeCityList() {
        return cacheManager.get("fake_city_list", new ArrayList<DeviceInfo>());
    }

    public static void setFakeCityList(List<DeviceInfo> fakeCityList) {
        cacheManager.put("fake_city_list", fakeCityList);
    }

    public static void setFakeCityCurrent(DeviceInfo fakeCityCurrent) {
        // convertMeForFake is applied to the caller's object before it is stored, so the argument
        // itself is changed.
        fakeCityCurrent.convertMeForFake();
        cacheManager.put("fake_city_current", fakeCityCurrent);
    }

    public static DeviceInfo getFakeCityCurrent() {
        return (DeviceInfo) cacheManager.get("fake_city_current");
    }

    public static void addFakeCity(DeviceInfo fakeCity) {
        // Read, change and write back: the cached list gets the converted city appended and is
        // stored whole; a city already in the list is added again.
        List<DeviceInfo> fakeCityList = getFakeCityList();
        fakeCity.convertMeForFake();
        fakeCityList.add(fakeCity);
        setFakeCityList(fakeCityList);
    }

    public static void removeFakeCity(DeviceInfo fakeCity) {
        List<DeviceInfo> fakeCityList = getFakeCityList();
        // Removes only the first city with a matching device id; the break leaves the for-each
        // loop right after the removal, avoiding the ConcurrentModificationException that
        // continuing to iterate a list such as ArrayList would raise.
        for (DeviceInfo df : fakeCityList) {
            if (df.getDeviceID().equals(fakeCity.getDeviceID())) {
                fakeCityList.remove(df);
                break;
            }
        }
        setFakeCityList(fakeCityList);
    }

    public static boolean isFakeCity(DeviceInfo city) {
        for (DeviceInfo df : getFakeCityList()) {
            if (df.getDeviceID().equals(city.getDeviceID())) {
                return true;
            }
        }
        return false;
    }

    public static List<DeviceInfo> getFakeCitiesWithCurrent() {
        List<DeviceInfo> result = new ArrayList<>();

        // The current fake city, when set, comes first, followed by the stored list in its order.
        DeviceInfo fakeCityCurrent = getFakeCityCurrent();
        if (fakeCityCurrent != null) {
            result.add(fakeCityCurrent);
        }

        result.addAll(getFakeCityList());
        return result;
    }

    public static boolean isBar() {
        if (bar == null) {
            bar = cacheManager.get("is_bar", false);
        }
        return bar;
    }

    public static void setBar(boolean _isBar) {
        bar = _isBar;
        cacheManager.put("is_bar", _isBar);
    }
}
