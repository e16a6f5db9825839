/*
 * Fetches current conditions, hourly forecasts and daily forecasts for a device's latitude and
 * longitude. Each public method first checks that the device has coordinates, then answers from
 * WeatherCache if an entry exists. Otherwise it starts an asynchronous Aeris task whose callback
 * converts the response, stores it in the cache and passes it on. The build methods turn Aeris
 * periods or observations into HourlyForecast, DailyForecast and CurrentWeather, fixing
 * temperature strings to the unit selected in UserSessionCache at that moment.
 */
package com.welbetec.android.weather;

import com.welbetec.android.app.AppContext;
import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.utils.DateTimeUtils;
import com.hamweather.aeris.communication.fields.ForecastsFields;
import com.hamweather.aeris.communication.loaders.ForecastsTask;
import com.hamweather.aeris.communication.loaders.ForecastsTaskCallback;
import com.hamweather.aeris.communication.loaders.ObservationsTask;
import com.hamweather.aeris.communication.loaders.ObservationsTaskCallback;
import com.hamweather.aeris.communication.parameter.ParameterBuilder;
import com.hamweather.aeris.communication.parameter.PlaceParameter;
import com.hamweather.aeris.communication.parameter.RadiusParameter;
import com.hamweather.aeris.model.AerisError;
import com.hamweather.aeris.model.ForecastPeriod;
import com.hamweather.aeris.model.Observation;
import com.hamweather.aeris.response.ForecastsResponse;
import com.hamweather.aeris.response.ObservationResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Weather provider backed by the Aeris weather API, with results cached in {@link WeatherCache}.
 */
public class LanneBexProvider implements WeatherProvider {

    private TaggedLogger log = new TaggedLogger(15, LanneBexProvider.class.getSimpleName());

    public LanneBexProvider() {
    }

    @Override
    public void getHourlyForecast(final DeviceInfo info, WeatherCallback<List<HourlyForecast>> callback) {
        // Missing device info or a missing coordinate goes straight to onError without touching
        // the cache or the network.
        if (info != null && info.getLAT() != null && info.getLON() != null) {
            List<HourlyForecast> forecastList = WeatherCache.getHourlyForecasts(info.getDeviceID());
            // A cache hit calls onSuccess synchronously on the caller's thread. A null or empty
            // cached list counts as a miss and triggers a fresh request.
            if (DateTimeUtils.isNotEmptyList(forecastList)) {
                callback.onSuccess(forecastList);
            } else {
                loadNextHoursWeather(info, callback);
            }
        } else {
            callback.onError(new Exception("DeviceInfo is null, can't loading the weather forecasts"));
        }
    }

    @Override
    public void getDailyForecast(final DeviceInfo info, WeatherCallback<List<DailyForecast>> callback) {
        if (info != null && info.getLAT() != null && info.getLON() != null) {
            List<DailyForecast> forecastList = WeatherCache.getDailyForecasts(info.getDeviceID());
            if (DateTimeUtils.isNotEmptyList(forecastList)) {
                callback.onSuccess(forecastList);
            } else {
                loadNextDaysWeather(info, callback);
            }
        } else {
            callback.onError(new Exception("DeviceInfo is null, can't loading the weather forecasts"));
        }
    }

    @Override
    public void getCurrentWeather(final DeviceInfo info, final WeatherCallback<CurrentWeather> callback) {
        if (info != null && info.getLAT() != null && info.getLON() != null) {
            // Unlike the lists, any non-null cached object counts as a hit, even one built from a
            // null observation that holds no data.
            CurrentWeather currentWeather = WeatherCache.getCurrentWeather(info.getDeviceID());
            if (currentWeather != null) {
                callback.onSuccess(currentWeather);
            } else {
                loadCurrentWeather(info, callback);
            }
        } else {
            callback.onError(new Exception("DeviceInfo is null, can't loading the weather forecasts"));
        }
    }

    private void loadCurrentWeather(final DeviceInfo info, final WeatherCallback<CurrentWeather> callback) {
        // Coordinates are unboxed with doubleValue, so the public methods' null checks must run
        // first.
        PlaceParameter placeParameter = new PlaceParameter(info.getLAT().doubleValue(), info.getLON().doubleValue());
        ObservationsTask task = new ObservationsTask(AppContext.getContext(), new ObservationsTaskCallback() {
            @Override
            public void onObservationsLoaded(List<ObservationResponse> responses) {
                // Only the first response is used. A null or empty list, or a null first element,
                // is reported as an error and nothing is cached.
                if (!DateTimeUtils.isNotEmptyList(responses) || responses.get(0) == null) {
                    callback.onError(new Exception("LoadCurrentWeather finished, but ObservationResponse is null"));
                } else {
                    CurrentWeather weather = buildCurrentWeather(info, responses.get(0));
                    // Cached before onSuccess, so the callback already finds the entry in
                    // WeatherCache.
                    WeatherCache.putCurrentWeather(info.getDeviceID(), weather);
                    callback.onSuccess(weather);
                }
            }

            @Override
            public void onObservationsFailed(AerisError aerisError) {
                callback.onError(new Exception("LoadCurrentWeather failed:" + aerisError.description));
            }
        });
        // Asks for the observation closest to the point within a 30 mile radius.
        task.requestClosest(placeParameter, new RadiusParameter("30mi"));
    }

    private void loadNextHoursWeather(final DeviceInfo deviceInfo, final WeatherCallback<List<HourlyForecast>> callback) {
        PlaceParameter placeParameter = new PlaceParameter(deviceInfo.getLAT().doubleValue(), deviceInfo.getLON().doubleValue());
        ForecastsTask task = new ForecastsTask(AppContext.getContext(), new ForecastsTaskCallback() {
            @Override
            public void onForecastsLoaded(List forecastsResponses) {
                // Only a null period list is an error here. An empty list produces an empty
                // forecast list that is still cached, and later reads treat it as a miss.
                List<ForecastPeriod> periods = extractPeriods(forecastsResponses);
                if (periods != null) {
                    List<HourlyForecast> forecasts = buildHourlyForecasts(deviceInfo, periods);
                    // onSuccess runs before the cache write, so an exception thrown by the
                    // callback leaves the forecasts uncached.
                    callback.onSuccess(forecasts);
                    WeatherCache.putHourlyForecasts(deviceInfo.getDeviceID(), forecasts);
                } else {
                    callback.onError(new Exception("LoadNextHoursWeather finished, but responses is null"));
                }
            }

            @Override
            public void onForecastsFailed(AerisError aerisError) {
                callback.onError(new Exception("LoadNextHoursWeather failed:" + aerisError.description));
            }
        });

        // Requests hourly periods from now to 25 hours ahead, capped at 26 periods. It asks only
        // for the fields the builder reads: timestamp, day flag, coded weather, average
        // temperature in both units and weather text.
        task.requestClosest(placeParameter, new ParameterBuilder().withFields(ForecastsFields.TIMESTAMP, ForecastsFields.IS_DAY, ForecastsFields.WEATHER_PRIMARY_CODED, ForecastsFields.AVG_TEMP_C, ForecastsFields.AVG_TEMP_F, ForecastsFields.WEATHER)
                .withFilter("1hr")
                .withFrom("0hr")
                .withTo("+25hrs")
                .withLimit(26)
                .build());
    }

    private void loadNextDaysWeather(final DeviceInfo deviceInfo, final WeatherCallback<List<DailyForecast>> callback) {
        PlaceParameter placeParameter = new PlaceParameter(deviceInfo.getLAT().doubleValue(), deviceInfo.getLON().doubleValue());

        ForecastsTask task = new ForecastsTask(AppContext.getContext(), new ForecastsTaskCallback() {
            @Override
            public void onForecastsLoaded(List forecastsResponses) {
                List<ForecastPeriod> periods = extractPeriods(forecastsResponses);
                // Daily results need at least one period; an empty list is reported as an error.
                if (periods != null && periods.size() > 0) {
                    List<DailyForecast> forecasts = buildDailyForecasts(deviceInfo, periods);
                    callback.onSuccess(forecasts);
                    WeatherCache.putDailyForecasts(deviceInfo.getDeviceID(), forecasts);
                } else {
                    callback.onError(new Exception("LoadNextDaysWeather finished, but responses is null"));
                }
            }

            @Override
            public void onForecastsFailed(AerisError aerisError) {
                callback.onError(new Exception("LoadNextDaysWeather failed:" + aerisError.description));
            }
        });
        // Requests up to 15 daily periods, with max and min temperatures in both units plus the
        // fields used for the weekday label and the glyph.
        task.requestClosest(placeParameter, new ParameterBuilder().withFields(ForecastsFields.TIMESTAMP, ForecastsFields.IS_DAY, ForecastsFields.WEATHER_PRIMARY_CODED, ForecastsFields.MAX_TEMP_C, ForecastsFields.MAX_TEMP_F, ForecastsFields.MIN_TEMP_C, ForecastsFields.MIN_TEMP_F, ForecastsFields.WEATHER)
                .withFilter("day")
                .withLimit(15)
                .build());
    }

    /**
     * Temperatures are fixed as strings in the unit chosen at build time; WeatherCache keeps them
     * under that unit.
     */
    private List<HourlyForecast> buildHourlyForecasts(DeviceInfo info, List<ForecastPeriod> periods) {
        List<HourlyForecast> forecasts = new ArrayList<>();
        // Read once per build, so all entries in the list share one unit.
        final boolean allowCelcius = UserSessionCache.isCelsius();

        for (ForecastPeriod p : periods) {
            try {
                // Formatted as hh:mm a using the device's UTC offset. A period whose label comes
                // back blank is dropped.
                String time = DateTimeUtils.formatOffsetTimestamp(p.timestamp.longValue(), info.getUTC(), "hh:mm a");
                String weatherIcon = WeatherCodeMapper.getGlyph(p.isDay, p.weatherPrimaryCoded);
                String temp = allowCelcius ? p.avgTempC.toString() : p.avgTempF.toString();
                if (DateTimeUtils.isNotBlank(time)) {
                    forecasts.add(new HourlyForecast(time, weatherIcon, temp));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return forecasts;
    }

    private List<DailyForecast> buildDailyForecasts(DeviceInfo info, List<ForecastPeriod> periods) {
        List<DailyForecast> forecasts = new ArrayList<>();

        final boolean allowCelcius = UserSessionCache.isCelsius();
        // index counts every period, including ones dropped for a blank time or an exception. The
        // highlight therefore goes to the second period of the response, not the second list
        // entry: if period 0 throws, the list's first entry is period 1 and it is highlighted.
        int index = 0;
        for (ForecastPeriod p : periods) {
            try {
                String time = DateTimeUtils.formatWeekday(p.timestamp.longValue(), info.getUTC());
                String weatherIcon = WeatherCodeMapper.getGlyph(p.isDay, p.weatherPrimaryCoded);
                String maxTemp = allowCelcius ? p.maxTempC.toString() : p.maxTempF.toString();
                String minTemp = allowCelcius ? p.minTempC.toString() : p.minTempF.toString();

                if (DateTimeUtils.isNotBlank(time)) {
                    // Only index 1 gets highlighted set to true. Index 0 and indexes from 2 onward
                    // use the six-argument constructor, which leaves it false.
                    if (index == 0) {
                        // The numeric values always come from the Celsius fields, whatever unit
                        // the display strings use.
                        forecasts.add(new DailyForecast(time, weatherIcon, maxTemp, minTemp, p.maxTempC, p.minTempC));
                    } else if (index == 1) {
                        forecasts.add(new DailyForecast(time, weatherIcon, maxTemp, minTemp, p.maxTempC, p.minTempC, true));
                    } else {
                        forecasts.add(new DailyForecast(time, weatherIcon, maxTemp, minTemp, p.maxTempC, p.minTempC));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            index++;
        }

        return forecasts;
    }

    private CurrentWeather buildCurrentWeather(DeviceInfo info, ObservationResponse response) {
        final CurrentWeather weather = new CurrentWeather();
        // A null observation returns a CurrentWeather with every field unset, which the caller
        // still caches.
        Observation observation = response.getObservation();
        if (observation != null) {
            if (observation.tempC != null)
                weather.setTempC(observation.tempC);
            if (observation.tempF != null)
                weather.setTempF(observation.tempF);
            if (observation.dateTimeISO != null && DateTimeUtils.isNotBlank(observation.dateTimeISO)) {
                // the UTC offset hours are read from the trailing "+hh:mm" / "-hh:mm" part
                int h = 0, index, index1;
                index = observation.dateTimeISO.length();
                // Strings shorter than six characters leave utc null. If the last six characters
                // are not an offset, Integer.parseInt can throw NumberFormatException, which
                // propagates out of this method.
                if (index >= "-00:00".length()) {
                    // Because h starts at 0, index1 lands three characters before the end, so the
                    // hours are the two characters after the sign. A value ending in "-05:00"
                    // gives sign "-", hString "05" and utc "-5"; an ending of "+09:30" gives "9",
                    // since minutes are dropped.
                    index1 = index - h;
                    index1 = index1 - 3;
                    String sign = observation.dateTimeISO.substring(index - 6, index - 5);
                    String hString = observation.dateTimeISO.substring(index - 5, index1);
                    h = Integer.parseInt(hString);
                    if ("-".equals(sign)) {
                        h = h * -1;
                    }

                    String timeZone = String.valueOf(h);
                    weather.setUtc(timeZone);
                }
            }
            // A missing timestamp becomes the current time in seconds, and missing humidity,
            // pressure or UV index become 0. Humidity and pressure are truncated to whole numbers
            // by intValue.
            if (observation.timestamp != null)
                weather.setTimestamp(observation.timestamp.longValue());
            else
                weather.setTimestamp(DateTimeUtils.nowSeconds());
            if (observation.humidity != null)
                weather.setHumidity(observation.humidity.intValue());
            else
                weather.setHumidity(0);
            if (observation.pressureMB != null)
                weather.setPressure(observation.pressureMB.intValue());
            else
                weather.setPressure(0);
            if (observation.uvi != null)
                weather.setUvIndex(observation.uvi.intValue());
            else
                weather.setUvIndex(0);
            weather.setNight(!observation.isDay);

            // The icon text is looked up from the chosen glyph, not from the observation, so it
            // depends only on the glyph.
            String weatherIcon = WeatherCodeMapper.getGlyph(observation.isDay, observation.weatherPrimaryCoded);
            weather.setWeatherIcon(weatherIcon);
            weather.setWeatherIconText(WeatherCodeMapper.getDescription(weatherIcon));
        }
        return weather;
    }

    private List<ForecastPeriod> extractPeriods(List forecastsResponses) {
        if (forecastsResponses != null && forecastsResponses.size() > 0) {
            // Returns only the first response's periods, cast to ForecastsResponse; any further
            // responses are ignored.
            return ((ForecastsResponse) forecastsResponses.get(0)).getPeriods();
        }
        // A null here makes both forecast callbacks report an error.
        return null;
    }
}
