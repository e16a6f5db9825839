package com.welbetec.android.core.cache;

/**
 * Which server answers ApiClient keeps in its DiskCache, and for how long. Only the forecast,
 * which is fetched with GET alone and changes slowly, is kept (one hour).
 */
public class CacheConfig {
    private static final String FORECAST_PATH = "/api/metserviceforecast/";

    public static boolean isCacheable(String path) {
        return path.startsWith(FORECAST_PATH);
    }

    public static int durationFor(String path) {
        return isCacheable(path) ? BsCacheManager.ExpiryTimes.ONE_HOUR.asSeconds() : 0;
    }
}
