/*
 * Serves current, daily and hourly weather for a device through WeatherCallback, reading
 * WeatherCache by device ID first. On a miss, the daily and hourly paths call apiClient directly
 * and turn each response row into a forecast object in the user's temperature unit. A non-empty
 * result is stored back in the cache, so later calls are answered from it. Current weather is
 * cache-only and reports an error on a miss. The callback always fires on the calling thread
 * before the public method returns.
 */
package com.welbetec.android.weather;

import com.welbetec.android.api.SkyDeviceApi;
import com.welbetec.android.api.SkyDeviceApiImpl;
import com.welbetec.android.api.json.AddressResponse;
import com.welbetec.android.app.AppContext;
import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.utils.TemperatureConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于本地 MetService 缓存的天气读取器。
 */
public class WeatherRepository implements WeatherProvider {

    /**
     * Created in the constructor from the application context; the two load methods are its only
     * users.
     */
    SkyDeviceApi apiClient;

    public WeatherRepository() {
        new TaggedLogger(15, WeatherRepository.class.getSimpleName());
        apiClient = SkyDeviceApiImpl.create(AppContext.getContext());
    }

    @Override
    public void getCurrentWeather(DeviceInfo deviceInfo, WeatherCallback<CurrentWeather> callback) {
        // Latitude and longitude are required even though the cache is keyed by device ID alone. A
        // device without coordinates therefore gets an error even when cached data exists for it.
        if (deviceInfo == null || deviceInfo.getLAT() == null || deviceInfo.getLON() == null) {
            callback.onError(new Exception("DeviceInfo is null, can't loading the weather forecasts"));
            return;
        }

        CurrentWeather current = WeatherCache.getCurrentWeather(deviceInfo.getDeviceID());
        if (current != null) {
            callback.onSuccess(current);
        } else {
            // There is no network fallback here, so a cache miss is always reported as an error.
            callback.onError(new Exception("getCurrentWeather is not available in metservice"));
        }
    }

    @Override
    public void getDailyForecast(DeviceInfo deviceInfo, WeatherCallback<List<DailyForecast>> callback) {
        if (deviceInfo == null || deviceInfo.getLAT() == null || deviceInfo.getLON() == null) {
            callback.onError(new Exception("DeviceInfo is null, can't loading the weather forecasts"));
            return;
        }

        List<DailyForecast> dailyForecasts = WeatherCache.getDailyForecasts(deviceInfo.getDeviceID());
        // An empty cached list counts as a miss and triggers a fresh load.
        if (DateTimeUtils.isNotEmptyList(dailyForecasts)) {
            callback.onSuccess(dailyForecasts);
        } else {
            loadDailyWeather(deviceInfo, callback);
        }
    }

    @Override
    public void getHourlyForecast(DeviceInfo deviceInfo, WeatherCallback<List<HourlyForecast>> callback) {
        if (deviceInfo == null || deviceInfo.getLAT() == null || deviceInfo.getLON() == null) {
            callback.onError(new Exception("DeviceInfo is null, can't loading the weather forecasts"));
            return;
        }

        List<HourlyForecast> hourlyForecasts = WeatherCache.getHourlyForecasts(deviceInfo.getDeviceID());
        if (DateTimeUtils.isNotEmptyList(hourlyForecasts)) {
            callback.onSuccess(hourlyForecasts);
        } else {
            loadHourlyWeather(deviceInfo, callback);
        }

    }

    /**
     * 加载每周天气预报数据
     */
    private void loadDailyWeather(DeviceInfo deviceInfo, final WeatherCallback<List<DailyForecast>> callback) {
        Double lat = deviceInfo.getLAT();
        Double lon = deviceInfo.getLON();
        // The rows are returned directly, so the request finishes on the calling thread before any
        // callback fires.
        List<AddressResponse> wfsBeans = apiClient.getDailyForecast(lat, lon);
        List<DailyForecast> dailyForecasts = new ArrayList<>();

        //update dailyForecasts list
        boolean isCelsius = UserSessionCache.isCelsius();
        for (int i = 0; i < wfsBeans.size(); i++) {
            AddressResponse wfsBean = wfsBeans.get(i);
            // Each row is parsed in its own try block. A row whose parsing throws is logged and
            // skipped, and the remaining rows still load.
            try {
                int maxTempC = wfsBean.getInt("maxTemperature");
                int minTempC = wfsBean.getInt("minTemperature");
                // high and low keep the raw Celsius values whatever unit is chosen; only the
                // display strings switch between Celsius and Fahrenheit.
                Integer high = wfsBean.getInt("maxTemperature");
                Integer low = wfsBean.getInt("minTemperature");
                String highC = String.valueOf(maxTempC);
                String lowC = String.valueOf(minTempC);
                String highF = String.valueOf(TemperatureConverter.celsiusToFahrenheit(maxTempC));
                String lowF = String.valueOf(TemperatureConverter.celsiusToFahrenheit(minTempC));
                String startTime = wfsBean.getString("startTime");
                wfsBean.getString("endTime");
                String weatherIcon = wfsBean.getString("expectedWeatherIcon");
                // A blank offset defaults to 12. A non-numeric offset throws
                // NumberFormatException, which drops this row.
                int utc = DateTimeUtils.isBlank(deviceInfo.getUTC()) ? 12: Integer.parseInt(deviceInfo.getUTC());
                String day = DateTimeUtils.formatWeekdayInZone(startTime, utc);
                String iconString = WeatherIconMapper.getIcon(weatherIcon);
                // This unbraced if guards the whole if/else chain, so rows with a blank day label
                // are skipped. The index is the raw row position: the row at index 1 uses the
                // constructor with an extra true argument even when row 0 was dropped.
                if (DateTimeUtils.isNotBlank(day))
                    if (i == 0) {
                        dailyForecasts.add(new DailyForecast(day, iconString, isCelsius ? highC : highF, isCelsius ? lowC : lowF, high, low));
                    } else if (i == 1) {
                        dailyForecasts.add(new DailyForecast(day, iconString, isCelsius ? highC : highF, isCelsius ? lowC : lowF, high, low, true));
                    } else {
                        dailyForecasts.add(new DailyForecast(day, iconString, isCelsius ? highC : highF, isCelsius ? lowC : lowF, high, low));
                    }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Only non-empty results are cached, so an empty load is retried on the next call instead
        // of being served from the cache.
        if (DateTimeUtils.isNotEmptyList(dailyForecasts)) {
            WeatherCache.putDailyForecasts(deviceInfo.getDeviceID(), dailyForecasts);
            callback.onSuccess(dailyForecasts);
        } else {
            callback.onError(new Exception("LoadNextHoursWeather finished, but responses is null"));
        }
    }

    /**
     * 加载每小时天气预报数据
     */
    private void loadHourlyWeather(DeviceInfo deviceInfo, final WeatherCallback<List<HourlyForecast>> callback) {
        Double lat = deviceInfo.getLAT();
        Double lon = deviceInfo.getLON();
        List<AddressResponse> wfsBeans = apiClient.getHourlyForecast(lat, lon);
        List<HourlyForecast> hourlyForecasts = new ArrayList<>();

        //update hourlyForecasts list
        boolean isCelsius = UserSessionCache.isCelsius();
        for (int i = 0; i < wfsBeans.size(); ++i) {
            AddressResponse wfsBean = wfsBeans.get(i);
            try {
                // Hourly rows get no icon mapping; the second constructor argument is left empty.
                int tempC = wfsBean.getInt("expectedHourlyTemperature");
                String tempCStr = String.valueOf(tempC);
                String tempFStr = String.valueOf(TemperatureConverter.celsiusToFahrenheit(tempC));
                String startTime = wfsBean.getString("time");

                // Uses the same UTC fallback and row-skipping rules as the daily load.
                int utc = DateTimeUtils.isBlank(deviceInfo.getUTC())? 12 : Integer.parseInt(deviceInfo.getUTC());
                String hour = DateTimeUtils.formatHourInZone(startTime, utc);
                if (DateTimeUtils.isNotBlank(hour))
                    hourlyForecasts.add(new HourlyForecast(hour, "", isCelsius ? tempCStr : tempFStr));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (DateTimeUtils.isNotEmptyList(hourlyForecasts)) {
            WeatherCache.putHourlyForecasts(deviceInfo.getDeviceID(), hourlyForecasts);
            callback.onSuccess(hourlyForecasts);
        } else {
            callback.onError(new Exception("LoadNextHoursWeather finished, but responses is null"));
        }
    }
}
