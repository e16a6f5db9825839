/*
 * Contract for getting hourly, daily and current weather for a device, with results or errors
 * delivered through a WeatherCallback instead of return values.
 */
package com.welbetec.android.weather;

import com.welbetec.android.model.DeviceInfo;

import java.util.List;

/**
 * The Weather provider interface
 */
public interface WeatherProvider {
    void getHourlyForecast(DeviceInfo info, WeatherCallback<List<HourlyForecast>> callback);

    void getDailyForecast(DeviceInfo info, WeatherCallback<List<DailyForecast>> callback);

    void getCurrentWeather(DeviceInfo info, WeatherCallback<CurrentWeather> callback);
}
