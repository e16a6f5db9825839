/*
 * Serializable model of one device. It combines a main reading object (Data), optional storm and
 * point readings, and listing metadata such as name, address, followers and media lists. Display
 * getters read the user's unit choices from UserSessionCache at call time, so the same instance
 * can format differently once those choices change. They fall back to "N/A" when no storm is
 * bound, to "--" or "- -" when a reading fails a WeatherDataUtils check, and to
 * WeatherDataUtils.INVALID_VALUE for numeric results. Whether a storm or indoor source exists is
 * decided only by non-blank BoundedStorm and BoundedPoint strings. Follow and owner status fall
 * back to ID lists held in the session cache.
 */
package com.welbetec.android.model;

import android.net.Uri;

import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.utils.CommonStrings;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.utils.MathUtils;
import com.welbetec.android.utils.TemperatureConverter;
import com.welbetec.android.utils.WeatherDataUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DeviceInfo implements Serializable {
    private static final long serialVersionUID = -6632122371634149279L;
    private Boolean BatteryNotification;
    private String BoundedPoint;
    private String BoundedStorm;
    private Boolean C_or_F;
    private String CityName;
    private String DeviceID;
    private Double LAT;
    private Double LON;

    public static String KEY = "DeviceInfo";

    /**
     * Gson maps this field to the JSON key "is_newzealand". Gson assigns fields by reflection and
     * skips the setter, so after parsing this field can still be null.
     */
    @SerializedName("is_newzealand")
    private Boolean useNewzealand;

    public Boolean isUseNewzealand() {
        return useNewzealand;
    }

    public void setUseNewzealand(Boolean useNewzealand) {
        // A null argument is stored as false, so values that go through this setter are never
        // null.
        this.useNewzealand = useNewzealand == null ? false : useNewzealand;
    }

    private StormData Storm;
    private DeviceData Data;
    private PointInfo Point;

    /**
     * Defaults such as orderNO 0 and the false isFake and isCurrentCity flags apply when a
     * constructor runs. They are not re-applied when a setter later passes null.
     */
    private Integer orderNO = 0;
    private String DeviceName;
    private String[] VideoList_C;
    private String[] PreviewImageList;
    private String UTC;

    private List<Comments> commentsList;
    private String RegisterTime;
    private Integer DST;
    private List<FollowingUser> Following_User;
    private String FullAddress;
    /**
     * Package-private and boxed. Null means no explicit follow state, which makes isFollow()
     * search the session follow list instead.
     */
    Boolean isFollow;
    private String Owner;
    private Integer NumOfFollowers;
    private String[] VideoList;
    private Double ALT;
    private Boolean Searchable;

    private String StreetName;
    private Boolean RainNotification;
    private Boolean isFake = false;
    private Boolean isCurrentCity = false;

    /**
     * The icon text starts empty and the icon starts as a fixed escaped character, so both getters
     * return non-null until a setter stores null.
     */
    private String weatherIconText = "";
    private String weatherIcon = "\uf00d";

    /**
     * Checks run in a fixed order: no bound storm gives "N/A"; a bound storm whose daily rain
     * fails hasValidRainDaily gives "--"; otherwise the mm value with 1 decimal or the inch value
     * with 2 decimals is used, chosen by UserSessionCache.isMm().
     */
    public String getRainDailyString() {
        // Whether a storm exists is decided from the BoundedStorm string, not from whether the
        // Storm object is non-null.
        if (hasStorm()) {
            if (WeatherDataUtils.hasValidRainDaily(Storm)) {
                if (UserSessionCache.isMm()) {
                    return MathUtils.round(Storm.getRainDailyNew_mm(), 1) + " mm";
                } else {
                    return MathUtils.round(Storm.getRainDailyNew_inch(), 2) + " in";
                }
            } else {
                return "--";
            }
        } else {
            return "N/A";
        }
    }

    /**
     * Same fallback order as the daily rain string, but for rain rate, with per-hour unit
     * suffixes.
     */
    public String getRainRateString() {
        if (hasStorm()) {
            if (WeatherDataUtils.hasValidRainRate(Storm)) {
                if (UserSessionCache.isMm()) {
                    return MathUtils.round(Storm.getRainRate_mm(), 1) + " mm/hr";
                } else {
                    return MathUtils.round(Storm.getRainRate_inch(), 2) + " in/hr";
                }
            } else {
                return "--";
            }
        } else {
            return "N/A";
        }
    }

    /**
     * Gust and speed both round to 1 decimal in either unit; UserSessionCache.isKph() picks kph or
     * mph.
     */
    public String getWindGustString() {
        if (hasStorm()) {
            if (WeatherDataUtils.hasValidWindGust(Storm)) {
                if (UserSessionCache.isKph()) {
                    return MathUtils.round(Storm.getWindGust_kph(), 1) + " kph";
                } else {
                    return MathUtils.round(Storm.getWindGust_mph(), 1) + " mph";
                }
            } else {
                return "--";
            }
        } else {
            return "N/A";
        }
    }

    public String getWindSpeedString() {
        if (hasStorm()) {
            if (WeatherDataUtils.hasValidWindSpeed(Storm)) {
                if (UserSessionCache.isKph()) {
                    return MathUtils.round(Storm.getWindSpeed_kph(), 1) + " kph";
                } else {
                    return MathUtils.round(Storm.getWindSpeed_mph(), 1) + " mph";
                }
            } else {
                return "--";
            }
        } else {
            return "N/A";
        }
    }

    /**
     * Always starts with "/" so it can follow a speed string. It yields "/" plus the
     * WeatherDataUtils direction name, "/--" for an invalid direction, or "/N/A" with no bound
     * storm.
     */
    public String getWindDirectionString() {
        if (hasStorm()) {
            return "/" + (WeatherDataUtils.hasValidWindDirection(Storm) ? WeatherDataUtils.getWindDirectionName(Storm.getWindDirection()) : "--");
        } else {
            return "/N/A";
        }
    }

    /**
     * Numeric counterpart of getPressureString. It ignores the unit setting and always returns
     * sea-level mbar rounded to 1 decimal, or INVALID_VALUE as a float when the pressure check
     * fails.
     */
    public Float getPressureMbar() {
        if (WeatherDataUtils.hasValidPressure(Data)) {
            return MathUtils.round(Data.getSeaLevelPressure(), 1);
        } else {
            return WeatherDataUtils.INVALID_VALUE.floatValue();
        }
    }

    /**
     * The bar setting selects the mbar field with 1 decimal; otherwise the inHg field is shown
     * with 2 decimals. Both come from the sea-level fields of Data.
     */
    public String getPressureString() {
        if (WeatherDataUtils.hasValidPressure(Data)) {
            if (UserSessionCache.isBar()) {
                return MathUtils.round(Data.getSeaLevelPressure(), 1) + " mbar";
            } else {
                return MathUtils.round(Data.getSeaLevelPressure_inch(), 2) + " inHg";
            }
        } else {
            return "--";
        }
    }

    /**
     * Priority order: the storm's UV level when a storm is bound, then INVALID_VALUE for type
     * SKY2, then Data's UV level when hasValidUvIndex passes. The storm branch returns the value
     * without calling hasValidUv.
     */
    public Integer getBestUVLevelInt() {
        if (hasStorm()) {
            return Storm.getUV_level();
        } else if ("SKY2".equalsIgnoreCase(getDeviceType())) {
            return WeatherDataUtils.INVALID_VALUE;
        } else {
            if (WeatherDataUtils.hasValidUvIndex(Data)) {
                return Data.getUV_level();
            }
            return WeatherDataUtils.INVALID_VALUE;
        }
    }

    /**
     * Formats UV as level over maximum; a level of 3 with a maximum of 5 gives "3/5". It uses the
     * same source priority as getBestUVLevelInt, but shows "--" or "N/A" instead of a sentinel.
     */
    public String getBestUVLevelString() {
        if (hasStorm()) {
            if (WeatherDataUtils.hasValidUv(Storm)) {
                return Storm.getUV_level() + "/" + Storm.getUV_level_max();
            } else {
                return "--";
            }
        } else if ("SKY2".equalsIgnoreCase(getDeviceType())) {
            return "N/A";
        } else {
            if (WeatherDataUtils.hasValidUvIndex(Data)) {
                return Data.getUV_level() + "/" + Data.getUV_level_max();
            }
            return "--";
        }
    }


    /**
     * Null Data or a dew point that fails isValidTemperatureFloat yields INVALID_VALUE; otherwise
     * TemperatureConverter.roundToInt does the rounding.
     */
    public Integer getDewPointF() {
        return (null != Data && WeatherDataUtils.isValidTemperatureFloat(Data.getDewpoint_f())) ? TemperatureConverter.roundToInt(Data.getDewpoint_f()) : WeatherDataUtils.INVALID_VALUE;
    }

    public Integer getDewPointC() {
        return (null != Data && WeatherDataUtils.isValidTemperatureFloat(Data.getDewpoint())) ? TemperatureConverter.roundToInt(Data.getDewpoint()) : WeatherDataUtils.INVALID_VALUE;
    }

    /**
     * Both the Celsius and the Fahrenheit dew point must be valid before either is shown; the unit
     * setting then picks which one appears.
     */
    public String getDewPointString() {
        return WeatherDataUtils.isValidTemperature(getDewPointC()) && WeatherDataUtils.isValidTemperature(getDewPointF()) ? (UserSessionCache.isCelsius() ? getDewPointC() + "℃" : getDewPointF() + "℉") : "--";
    }


    /**
     * Indoor values come from Point. Math.round on a float returns an int rounded half up, so 21.5
     * becomes 22.
     */
    public Integer getIndoorTemperatureC() {
        return (null != Point && WeatherDataUtils.isValidTemperatureFloat(Point.getTemperature())) ? Math.round(Point.getTemperature()) : WeatherDataUtils.INVALID_VALUE;
    }

    /**
     * Requires both indoor temperature units to be valid, even though only the one matching the
     * Celsius setting is displayed.
     */
    public String getIndoorTemperatureWithUnit() {
        return (null != Point && WeatherDataUtils.isValidTemperatureFloat(Point.getTemperature()) && WeatherDataUtils.isValidTemperatureFloat(Point.getTemperature_f())) ? (UserSessionCache.isCelsius() ? Math.round(Point.getTemperature()) + "℃" : Math.round(Point.getTemperature_f()) + "℉") : "--";
    }

    public String getHumidityString() {
        return WeatherDataUtils.hasValidHumidity(Data) ? Data.getHumidity() + "%" : "--";
    }

    /**
     * Returns a primitive int, so the Integer humidity is unboxed and INVALID_VALUE stands in when
     * hasValidHumidity fails.
     */
    public int getHumidityInt() {
        return WeatherDataUtils.hasValidHumidity(Data) ? Data.getHumidity() : WeatherDataUtils.INVALID_VALUE;
    }

    public String getIndoorHumidityString() {
        return WeatherDataUtils.isPointHumidityValid(Point) ? Point.getHumidity() + "%" : "--";
    }

    /**
     * Appends the degree sign to whatever getTemperatureString returns, so an offline device gives
     * "- -°".
     */
    public String getTemperatureWithDegree() {
        return getTemperatureString() + "°";
    }

    public String getTemperatureWithUnit() {
        return UserSessionCache.isCelsius() ? getTemperatureString() + "℃" : getTemperatureString() + "℉";
    }

    public String getTemperatureUnit() {
        return UserSessionCache.isCelsius() ? "C" : "F";
    }

    /**
     * The offline check runs first, so an offline device shows "- -" even when its last
     * temperature passes the validity check.
     */
    public String getTemperatureString() {
        if (!isOffline() && WeatherDataUtils.hasValidTemperature(Data)) {
            if (UserSessionCache.isCelsius()) {
                return String.valueOf(Math.round(Data.getTemperature()));
            } else {
                return String.valueOf(Math.round(Data.getTemperature_f()));
            }
        } else {
            return "- -";
        }
    }

    /**
     * Checks only that Data and its temperature are non-null. Unlike getTemperatureString, it
     * applies neither the offline test nor the validity test.
     */
    public Integer getTemperatureC() {
        return null != Data && null != Data.getTemperature() ? Math.round(Data.getTemperature()) : WeatherDataUtils.INVALID_VALUE;
    }

    /**
     * An offline device, null Data, or a blank formatted time all yield the offline text.
     * Otherwise TS, formatted against the UTC field, gets the updated-text suffix.
     */
    public String getUpdateTimeString() {
        if (isOffline())
            return CommonStrings.offlineText;
        if (null != Data) {
            String dayTime = DateTimeUtils.formatOffsetTimestamp(Data.getTS(), UTC, "hh:mm a");
            if (DateTimeUtils.isNotBlank(dayTime))
                return dayTime + CommonStrings.updatedText;
        }
        return CommonStrings.offlineText;
    }

    /**
     * Same decision path as getUpdateTimeString, but returns the bare time without the
     * updated-text suffix.
     */
    public String getShareTimeString() {
        if (isOffline())
            return CommonStrings.offlineText;
        if (null != Data) {
            String dayTime = DateTimeUtils.formatOffsetTimestamp(Data.getTS(), UTC, "hh:mm a");
            if (DateTimeUtils.isNotBlank(dayTime))
                return dayTime;
        }
        return CommonStrings.offlineText;
    }

    /**
     * Uses formatTimestamp rather than the offset variant and skips the offline check, so an
     * offline device still gets a date. The fallback is "" rather than the offline text.
     */
    public String getShareDateString() {
        if (null != Data) {
            String dayDate = DateTimeUtils.formatTimestamp(Data.getTS(), UTC, "MMM d, yyyy");
            if (DateTimeUtils.isNotBlank(dayDate))
                return dayDate;
        }
        return "";
    }

    /**
     * True when Data exists and at least one of the nine listed fields is non-null. Fields such as
     * dew point, rain and wind are not consulted.
     */
    public Boolean hasData() {
        return !(null == Data || (null == Data.getUVIndex() && null == Data.getImageURL() && null == Data.getNight()
                && null == Data.getHumidity() && null == Data.getLuminance() && null == Data.getPressure()
                && null == Data.getTemperature() && null == Data.getTS() && null == Data.getVoltage()));
    }

    public void convertMe() {
    }

    public void convertMeForFake() {
    }

    public void convertMeForMap() {
    }

    public Double getALT() {
        return ALT;
    }

    /**
     * Builds an icon-font token from the storm battery level, so level 3 gives "{icon-battery3}".
     * With no Storm object it falls back to "{icon-battery1}".
     */
    public String getBatteryStormIconfontName() {
        return (null != Storm) ? ("{icon-battery" + Storm.getBattery_level() + "}") : "{icon-battery1}";
    }

    public String getBatterySkyIconfontName() {
        return (null != Data) ? ("{icon-battery" + Data.getBattery_level() + "}") : "{icon-battery1}";
    }

    public Boolean getIsCurrentCity() {
        return isCurrentCity;
    }

    public void setIsCurrentCity(Boolean isCurrentCity) {
        this.isCurrentCity = isCurrentCity;
    }

    /**
     * Returns the image URL only if it is non-blank and Uri.parse does not give Uri.EMPTY;
     * otherwise "", never null.
     */
    public String getImageUrl() {
        return (null != Data && DateTimeUtils.isNotBlank(Data.getImageURL()) && !Uri.parse(Data.getImageURL()).equals(Uri.EMPTY)) ? Data.getImageURL() : "";
    }

    public DeviceData getData() {
        return Data;
    }

    public List<FollowingUser> getFollowing_User() {
        return Following_User;
    }

    public boolean isRain() {
        return null != Data && Data.isRain();
    }

    /**
     * Indoor presence is decided only by a non-blank BoundedPoint string, not by whether Point is
     * set.
     */
    public boolean hasIndoor() {
        return DateTimeUtils.isNotBlank(BoundedPoint);
    }

    /**
     * Both map helpers read wind from Data, not from Storm, and return 0 when hasStormForMap is
     * false.
     */
    public int getWindDirectionAngle() {
        return hasStormForMap() ? WeatherDataUtils.getWindDirectionDegrees(Data.getWindDirection()) : 0;
    }

    public int getWindSpeedLevel() {
        return hasStormForMap() ? WeatherDataUtils.getStepLevel(Data.getWindSpeed()) : 0;
    }

    /**
     * Requires hasData plus non-null wind direction and wind speed in Data; no bound storm is
     * needed.
     */
    public boolean hasStormForMap() {
        return hasData() && Data.getWindDirection() != null && Data.getWindSpeed() != null;
    }

    /**
     * Null Data counts as offline. An explicit isOffline flag wins. Only when that flag is null
     * does the result come from DateTimeUtils.isOlderThanHours on TS with 2 as the hour count.
     */
    public boolean isOffline() {
        return null != Data ? (null != Data.getOffline() ? Data.getOffline() : DateTimeUtils.isOlderThanHours(Data.getTS(), 2)) : true;
    }

    /**
     * Passes the current time in the device's zone (from the UTC field), the video and preview
     * lists, and the checked image URL to TimelapseInfo.assemble, which builds the array.
     */
    public TimelapseInfo[] getVideoArray() {
        return TimelapseInfo.assemble(DateTimeUtils.nowInZone(UTC), getVideoList(), getPreviewImageList(), getImageUrl());
    }

    public String getBoundedPoint() {
        return BoundedPoint;
    }

    public void setBoundedPoint(String boundedPoint) {
        BoundedPoint = boundedPoint;
    }

    public String getBoundedStorm() {
        return BoundedStorm;
    }

    public void setBoundedStorm(String boundedStorm) {
        BoundedStorm = boundedStorm;
    }

    public Boolean getC_or_F() {
        return C_or_F;
    }

    public void setC_or_F(Boolean c_or_F) {
        C_or_F = c_or_F;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public void setALT(Double aLT) {
        ALT = aLT;
    }

    public void setData(DeviceData data) {
        Data = data;
    }

    public void setFollowing_User(List<FollowingUser> followingUser) {
        Following_User = followingUser;
    }

    public void setPoint(PointInfo point) {
        Point = point;
    }

    public StormData getStorm() {
        return Storm;
    }

    public void setStorm(StormData storm) {
        Storm = storm;
    }

    public Integer getDST() {
        return DST;
    }

    public void setDST(Integer dST) {
        DST = dST;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    /**
     * Blank names are passed through DateTimeUtils.emptyIfBlank before they reach callers.
     */
    public String getDeviceName() {
        return DateTimeUtils.emptyIfBlank(DeviceName);
    }

    public Boolean getIsFake() {
        return isFake;
    }

    public void setIsFake(Boolean isFake) {
        this.isFake = isFake;
    }

    public PointInfo getPoint() {
        return Point;
    }

    public Double getLAT() {
        return LAT;
    }

    public void setLAT(Double lAT) {
        LAT = lAT;
    }

    public Double getLON() {
        return LON;
    }

    public void setLON(Double lON) {
        LON = lON;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setUTC(String uTC) {
        UTC = uTC;
    }

    public String getUTC() {
        return UTC;
    }

    public void setIsFollow(boolean is) {
        this.isFollow = is;
    }

    /**
     * An explicitly set flag wins. Otherwise a null DeviceID means not followed, and any other ID
     * is looked up by exact equality in the session cache's follow array.
     */
    public boolean isFollow() {
        if (isFollow != null)
            return isFollow;
        if (DeviceID == null)
            return false;
        String[] followArray = UserSessionCache.getFollowArray();
        for (String d : followArray) {
            if (d.equals(DeviceID)) {
                return true;
            }
        }
        return false;
    }

    public String[] getVideoList_C() {
        return VideoList_C;
    }

    public void setVideoList_C(String[] videoList) {
        VideoList_C = videoList;
    }

    /**
     * Scans the session owner array for an entry equal to DeviceID, skipping null entries. A null
     * DeviceID always gives false.
     */
    public boolean isOwner() {
        if (DeviceID != null) {
            String[] ownerArray = UserSessionCache.getOwnerArray();
            for (String d : ownerArray) {
                if (d != null && d.equals(DeviceID))
                    return true;
            }
            return false;
        }
        return false;
    }

    public void setNumOfFollowers(Integer numOfFollowers) {
        NumOfFollowers = numOfFollowers;
    }

    public String getFullAddress() {
        return FullAddress;
    }

    public void setFullAddress(String fullAddress) {
        FullAddress = fullAddress;
    }

    public String getOwner() {
        return Owner;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public Boolean isSearchable() {
        return Searchable;
    }

    public void setSearchable(Boolean searchable) {
        Searchable = searchable;
    }


    /**
     * Returns the last three comma-separated parts of the full address, dropping the street.
     */
    public String getLocationNameNoStreet() {
        // Splits on commas with no other trimming, so "a,b,c,d" becomes "b, c, d". The output
        // keeps the original order of those three parts.
        if (DateTimeUtils.isNotBlank(FullAddress)) {
            String[] arr = FullAddress.split(",");
            // With two or fewer parts there is nothing to drop, so the whole address is returned
            // unchanged.
            if (arr.length > 2) {
                String state = arr[arr.length - 1];
                String country = arr[arr.length - 2];
                return arr[arr.length - 3].trim() + ", " + country + ", " + state;
            } else {
                return FullAddress;
            }

        } else {
            return "";
        }
    }

    public Integer getNumOfFollowers() {
        return NumOfFollowers;
    }

    /**
     * A null follower count is shown as "0" rather than as empty text.
     */
    public String getNumOfFollowerString() {
        return (NumOfFollowers != null) ? String.valueOf(NumOfFollowers) : "0";
    }

    public String getStreetName() {
        return StreetName;
    }

    public void setStreetName(String streetName) {
        StreetName = streetName;
    }

    public String[] getPreviewImageList() {
        return PreviewImageList;
    }

    public void setPreviewImageList(String[] previewImageList) {
        PreviewImageList = previewImageList;
    }

    public Integer getOrderNO() {
        return orderNO;
    }

    public void setOrderNO(Integer orderNO) {
        this.orderNO = orderNO;
    }

    /**
     * Used by every storm-based display getter as its gate, so setting BoundedStorm decides
     * between "N/A" and a real or "--" value.
     */
    public boolean hasStorm() {
        return DateTimeUtils.isNotBlank(BoundedStorm);
    }

    public List<Comments> getCommentsList() {
        return commentsList;
    }

    public void setCommentsList(List<Comments> commentsList) {
        this.commentsList = commentsList;
    }

    public String getWeatherIconText() {
        return weatherIconText;
    }

    public void setWeatherIconText(String weatherIconText) {
        this.weatherIconText = weatherIconText;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    /**
     * Returns "" when Data or its type is missing or blank, so callers may compare against it
     * without a null check.
     */
    public String getDeviceType() {
        return null != Data && DateTimeUtils.isNotBlank(Data.getDeviceType()) ? Data.getDeviceType() : "";
    }

    public String getRegisterTime() {
        return RegisterTime;
    }

    public void setRegisterTime(String registerTime) {
        RegisterTime = registerTime;
    }

    public Boolean isBatteryNotification() {
        return BatteryNotification;
    }

    public void setBatteryNotification(Boolean batteryNotification) {
        BatteryNotification = batteryNotification;
    }

    public Boolean isRainNotification() {
        return RainNotification;
    }

    public void setRainNotification(Boolean rainNotification) {
        RainNotification = rainNotification;
    }

    public void setVideoList(String[] videoList) {
        VideoList = videoList;
    }

    public String[] getVideoList() {
        return VideoList;
    }
}
