/*
 * Holds the fields of a weather push message and formats them for display. fromJson and fromMap
 * fill an instance from a JSON string or an FCM data map. Absent string fields stay empty and
 * absent temperatures stay null, and the temperature getters round those values into degree
 * strings. The object is Serializable so it can ride in an Intent extra under KEY. getTime and
 * getAppName are not stored but produced on each call.
 */
package com.welbetec.android.notifications;

import com.welbetec.android.utils.DateTimeUtils;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMessage implements Serializable {
    /**
     * The Bundle key under which showNotification puts an instance into the tap intent.
     */
    public static String KEY = "NotificationMessage";
    private static final long serialVersionUID = 7623248126834875503L;
    /**
     * String fields start as "" rather than null, so when a payload omits a key, isNotBlank checks
     * and text building see an empty string.
     */
    private String appName = "";
    private String time = "";
    private String deltaMsg = "";
    private String alert = "";
    private String deviceID = "";
    private String locationName = "";
    private String imageURL = "";
    private String msgType = "";

    /**
     * Neither factory sets these two fields; they stay null unless their setters are called.
     */
    private String notificationTitle;
    private String notificationContent;


    /**
     * Null means the value was absent or did not parse; the matching String getters then return
     * "".
     */
    private Double maxT;
    private Double minT;
    private Double deltaT;
    private boolean isCelsius = true;

    public static NotificationMessage fromJson(String jsonString) {
        NotificationMessage rc = new NotificationMessage();
        // Blank or malformed JSON returns an instance holding only defaults. A JSONException
        // thrown by getDouble on a non-numeric value abandons the keys that follow it in the order
        // listed, so the fields read earlier stay set.
        if (DateTimeUtils.isNotBlank(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                if (json.has("alert")) {
                    rc.setAlert(json.getString("alert"));
                }

                if (json.has("deviceID")) {
                    rc.setDeviceID(json.getString("deviceID"));
                }

                if (json.has("locationName")) {
                    rc.setLocationName(json.getString("locationName"));
                }

                if (json.has("msgType")) {
                    rc.setMsgType(json.getString("msgType"));
                }

                if (json.has("imageURL")) {
                    rc.setImageURL(json.getString("imageURL"));
                }

                if (json.has("maxT")) {
                    rc.setMaxT(json.getDouble("maxT"));
                }

                if (json.has("minT")) {
                    rc.setMinT(json.getDouble("minT"));
                }

                if (json.has("deltaT")) {
                    rc.setDeltaT(json.getDouble("deltaT"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rc;
    }

    /**
     * Never returns null. Map values are strings, so the temperatures go through Double.valueOf.
     * As in fromJson, one that is not a number stays null with those after it; the rest stay set.
     */
    public static NotificationMessage fromMap(Map<String, String> map) {
        NotificationMessage rc = new NotificationMessage();

        // A null or empty map returns all defaults. The string keys are copied outside the try
        // block, so a bad number cannot skip them.
        if (DateTimeUtils.isNotEmptyMap(map)) {
            if (map.containsKey("alert")) {
                rc.setAlert(map.get("alert"));
            }

            if (map.containsKey("deviceID")) {
                rc.setDeviceID(map.get("deviceID"));
            }

            if (map.containsKey("locationName")) {
                rc.setLocationName(map.get("locationName"));
            }

            if (map.containsKey("msgType")) {
                rc.setMsgType(map.get("msgType"));
            }

            if (map.containsKey("imageURL")) {
                rc.setImageURL(map.get("imageURL"));
            }

            try {
                if (map.containsKey("maxT")) {
                    rc.setMaxT(Double.valueOf(map.get("maxT")));
                }

                if (map.containsKey("minT")) {
                    rc.setMinT(Double.valueOf(map.get("minT")));
                }

                if (map.containsKey("deltaT")) {
                    rc.setDeltaT(Double.valueOf(map.get("deltaT")));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        return rc;
    }


    public String getAlert() {
        return alert;
    }


    public Double getDeltaT() {
        return deltaT;
    }


    /**
     * The sign is dropped, because showNotification picks warmer or colder wording from getDeltaT.
     * For example, -2.6 rounds to -3 and prints "3°", while Math.round rounds halves up, so -2.5
     * gives "2°".
     */
    public String getDeltaTString() {
        if (deltaT != null) {
            long default_delta = Math.abs(Math.round(deltaT));
            return default_delta + "\u00B0";

        }
        return "";

    }


    public String getDeviceID() {
        return deviceID;
    }


    public String getImageURL() {
        return imageURL;
    }


    public String getLocationName() {
        return locationName;
    }


    public Double getMaxT() {
        return maxT;
    }


    /**
     * Rounds to the nearest whole degree, so 21.5 becomes "22°". No unit letter is added, so the
     * text is the same for Celsius and Fahrenheit values.
     */
    public String getMaxTString() {
        if (maxT != null) {
            long default_max = Math.round(maxT);
            return default_max + "\u00B0";
        }
        return "";
    }


    public Double getMinT() {
        return minT;
    }


    /**
     * Uses the same rounding as getMaxTString: -0.4 rounds to 0 and prints "0°".
     */
    public String getMinTString() {
        if (minT != null) {
            long default_min = Math.round(minT);
            return default_min + "\u00B0";
        }
        return "";
    }


    public String getMsgType() {
        return msgType;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }


    public void setDeltaT(Double deltaT) {
        this.deltaT = deltaT;
    }


    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }


    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }


    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }


    public void setMaxT(Double maxT) {
        this.maxT = maxT;
    }

    public void setMinT(Double minT) {
        this.minT = minT;
    }


    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }


    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }


    public String getNotificationTitle() {
        return notificationTitle;
    }


    public void setNotificationContent(String notificationContent) {
        this.notificationContent = notificationContent;
    }


    public String getNotificationContent() {
        return notificationContent;
    }


    /**
     * Each call formats the current time via DateTimeUtils.currentTimeText(false), so a
     * deserialized message reports the time it is read, not when it arrived.
     */
    public String getTime() {
        return DateTimeUtils.currentTimeText(false);
    }


    /**
     * A constant, so the app name shown never depends on the payload.
     */
    public String getAppName() {
        return "WeatherCam";
    }

}
