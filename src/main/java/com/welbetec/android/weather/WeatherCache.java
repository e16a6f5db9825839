/*
 * Keeps the latest weather for each device in a DiskCache, so providers can skip network calls
 * until an entry expires. Hourly entries last 30 times the ONE_MINUTE span, daily entries ONE_HOUR
 * and current readings 10 times ONE_MINUTE. Values go in through putToCache and come out through
 * getFromCache, which both append the unit flag to the key.
 */
package com.welbetec.android.weather;

import android.content.Context;

import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.core.cache.BsCacheManager;
import com.welbetec.android.core.cache.DiskCache;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.utils.DateTimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores weather as Gson JSON in a 5 MB disk cache. Keys are a prefix ("hour", "day", "current")
 * plus the device id, stored under the temperature unit in use, so a unit switch reads no entry
 * built for the other unit. init() must run before any get or put, because cache is null until then.
 */
public class WeatherCache {

    private static final int hourlyExpirySeconds = BsCacheManager.ExpiryTimes.ONE_MINUTE.asSeconds() * 30;
    private static final int dailyExpirySeconds = BsCacheManager.ExpiryTimes.ONE_HOUR.asSeconds();
    private static final int currentExpirySeconds = BsCacheManager.ExpiryTimes.ONE_MINUTE.asSeconds() * 10;

    private final static Integer cacheSizeBytes = BsCacheManager.CacheSize.ONE_MEGABYTE.asBytes() * 5;
    private static TaggedLogger log = new TaggedLogger(15, WeatherCache.class.getSimpleName());
    private static DiskCache cache = null;

    public static void init(Context context) {
        cache = DiskCache.open(context, "WeatherCache635", cacheSizeBytes);
    }

    public static void putHourlyForecasts(String deviceId, List<HourlyForecast> forecasts) {
        putToCache("hour" + deviceId, forecasts, hourlyExpirySeconds);
    }

    public static List<HourlyForecast> getHourlyForecasts(String deviceId) {
        // The TypeToken keeps the element type, so Gson rebuilds HourlyForecast objects instead of
        // generic maps.
        Type resultType = new TypeToken<ArrayList<HourlyForecast>>() {
        }.getType();
        return getFromCache("hour" + deviceId, resultType);
    }

    public static <T> T getFromCache(String key, Type type){
        // The key is the prefix plus the Boolean's text, so device "42" in Celsius reads
        // "hour42true". When the cache yields null, Gson returns null too.
        String result = cache.get(key + UserSessionCache.isCelsius());
        Gson gson = new Gson();
        return gson.fromJson(result,type);
    }

    public static List<DailyForecast> getDailyForecasts(String deviceId) {
        Type resultType = new TypeToken<ArrayList<DailyForecast>>() {
        }.getType();
        return getFromCache("day" + deviceId, resultType);
    }


    public static void putToCache(final String keyPrefix, Object object, final int expiryTimeSeconds) {
        Gson gson = new Gson();
        // Serializes using the runtime class, for example ArrayList for the forecast lists; a null
        // object throws NullPointerException here.
        Type objectType = object.getClass();
        String json = gson.toJson(object, objectType);
        // Nothing is written when the prefix or the JSON is blank, so whatever is stored under
        // that key is left as it was.
        if (DateTimeUtils.isNotBlank(keyPrefix) && DateTimeUtils.isNotBlank(json)) {
            cache.put(keyPrefix + UserSessionCache.isCelsius(), json, expiryTimeSeconds);
        }
    }

    public static void putDailyForecasts(String deviceId, List<DailyForecast> forecasts) {

        putToCache("day" + deviceId, forecasts, dailyExpirySeconds);
    }

    public static void putCurrentWeather(String deviceID, CurrentWeather weather) {
        putToCache("current" + deviceID, weather, currentExpirySeconds);
    }

    public static CurrentWeather getCurrentWeather(String deviceId) {
        // A plain class token is enough here because CurrentWeather is not generic.
        return getFromCache("current" + deviceId, CurrentWeather.class);
    }

}
