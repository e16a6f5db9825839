/*
 * Records user actions: most methods send a category/action event through Analytics, and
 * openDetail, sendLocation and trackSearch also post a small JSON record through the api field.
 * Each record holds a numeric "cat" code and a "content" object, e.g.
 * {"cat":3,"content":{"id":deviceId}}. The api field is not set in this class; a subclass assigns
 * it. The three upload methods catch any exception from building or posting the record, so a
 * failure is only printed and the call still returns normally.
 */
package com.welbetec.android.analytics;

import android.content.Context;

import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.api.UserApi;
import com.welbetec.android.model.Comments;
import com.welbetec.android.utils.LocationHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventTracker {
    /**
     * Package-private so a subclass in this package can supply it; it stays null for a plain
     * EventTracker.
     */
    UserApi api;
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    public final String tag= getClass().getSimpleName();
    public final TaggedLogger logger = new TaggedLogger(15, this.tag);


    /**
     * The context is not used here.
     */
    public EventTracker(Context context) {
    }

    public void trackTimelapseClick(String deviceId, Boolean isOwner, String option, String url) {
        Map<String, Object> arg = new HashMap<>();
        arg.put("deviceID", deviceId);
        arg.put("owner", isOwner);
        arg.put("type", option);
        arg.put("urlString", url);
        Analytics.sendEvent("DetailPage", "play timelapse");
    }

    public void openDetail(String deviceId,Boolean isOwner,String source){
        try {
            JSONObject json=new JSONObject();
            json.put("cat", 3);
            JSONObject content=new JSONObject();
            content.put("id", deviceId);
            json.put("content", content);
            api.uploadUserData(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed outside the try, so this event is sent even when building or uploading the record
        // fails.
        Analytics.sendLabeledEvent("UserPage", "open detail", source);
    }



    public void sendLocation(){
        try {
            JSONObject json=new JSONObject();
            json.put("cat", 1);
            JSONObject content=new JSONObject();
            // Category 1 carries the coordinates LocationHelper reports, as lat and lon.
            content.put("lat", LocationHelper.getLatitude());
            content.put("lon", LocationHelper.getLongitude());
            json.put("content", content);
            api.uploadUserData(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void trackSearch(String searchText,String option){
        Map<String, Object> arg = new HashMap<>();
        arg.put("searchText", searchText);
        arg.put("type", option);
        // The search option becomes the event action, so each option is counted as its own action;
        // this event goes out before the upload is attempted.
        Analytics.sendEvent("SearchPage", option);
        try {
            JSONObject json=new JSONObject();
            json.put("cat", 5);
            JSONObject content=new JSONObject();
            content.put("by",searchText);
            json.put("content",content);
            api.uploadUserData(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void sendBuzz(String deviceId) {
        Map<String, Object> arg = new HashMap<>();
        arg.put("deviceID", deviceId);
        Analytics.sendEvent("DetailPage", "sendBuzz");
    }

    public void slideHourly() {
        Map<String, Object> arg = new HashMap<>();
        Analytics.sendEvent("DetailPage", "SlideHourly");
    }

    public void slideDaily() {
        Map<String, Object> arg = new HashMap<>();
        Analytics.sendEvent("DetailPage", "SlideDaily");
    }


    public void trackShare(String deviceId, String shareType, String urlStr) {
        Map<String, Object> arg = new HashMap<>();
        arg.put("deviceId", deviceId);
        arg.put("shareType", shareType);
        arg.put("url", urlStr);
    }


    public void clickTab(String tabName) {
        logger.debug("clickTab" + tabName);
        Map<String, Object> arg = new HashMap<>();
        arg.put("tabName", tabName);
        // The tab name itself is the action under the MainPage category.
        Analytics.sendEvent("MainPage", tabName);
    }


    public void favoriteCity(String cityName, boolean favorite) {
        logger.debug("favoritCity" + cityName);
        Map<String, Object> arg = new HashMap<>();
        arg.put("cityName", cityName);
        arg.put("isFavorite", favorite);
    }



    public void openBuzzList(String deviceId, Boolean isOwner, String source) {
        Map<String, Object> arg = new HashMap<>();
        arg.put("deviceID", deviceId);
        arg.put("owner", isOwner);
        arg.put("source", source);
        // The source becomes the event label, as in openDetail.
        Analytics.sendLabeledEvent("DetailPage", "openBuzzList", source);
    }

    public void likeBuzz(Comments comment) {
        Map<String, Object> arg = new HashMap<>();
        // comment must not be null, since getDeviceID is called on it directly.
        arg.put("deviceID", comment.getDeviceID());
        Analytics.sendEvent("DetailPage", "likeBuzz");
    }
}
