/*
 * Creates weather providers from a Provider choice and copies a CurrentWeather reading into a
 * DeviceInfo. createProvider maps METSERVICE to WeatherRepository and AERIS to LanneBexProvider,
 * while createAerisProvider builds the latter without the enum. applyCurrentWeather builds a fresh
 * DeviceData from the reading, attaches it and marks the DeviceInfo as fake.
 */
package com.welbetec.android.weather;

import com.welbetec.android.model.DeviceData;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.utils.DateTimeUtils;

public class BsWeatherManager {

    public enum Provider {
        AERIS(0), METSERVICE(1);

        int id;

        Provider(int v) {
            this.id = v;
        }

        public int getValue() {
            return this.id;
        }
    }

    public static WeatherProvider createProvider(Provider providerType) {
        WeatherProvider ret = null;

        // A null providerType makes the switch throw NullPointerException; both enum constants
        // have a case, so for any other input ret is set.
        switch (providerType) {
            case METSERVICE:
                ret = new WeatherRepository();
                break;
            case AERIS:
                ret = new LanneBexProvider();
                break;
        }
        return ret;
    }

    public static WeatherProvider createAerisProvider() {
        return new LanneBexProvider();
    }

    /**
     * Returns deviceInfo unchanged when either argument is null.
     */
    public static DeviceInfo applyCurrentWeather(DeviceInfo deviceInfo, CurrentWeather weather) {
        if(weather != null && deviceInfo != null){
            DeviceData myData = new DeviceData();
            if(weather.getTempC() != null)
                myData.setTemperature(weather.getTempC().floatValue());
            if(weather.getTempF() != null)
                myData.setTemperature_f(weather.getTempF().floatValue());

            // Copied even when null, so a reading without an offset clears any earlier one.
            deviceInfo.setUTC(weather.getUtc());

            // A missing timestamp falls back to the current time in seconds, and missing humidity,
            // pressure and UV index become 0. Missing temperatures leave those DeviceData fields
            // unset.
            if(weather.getTimestamp() != null)
                myData.setTS(weather.getTimestamp());
            else
                myData.setTS(DateTimeUtils.nowSeconds());

            if(weather.getHumidity() != null)
                myData.setHumidity(weather.getHumidity());
            else
                myData.setHumidity(0);

            if(weather.getPressure() != null)
                myData.setPressure(weather.getPressure().floatValue());
            else
                myData.setPressure(0.0f);

            if(weather.getUvIndex() != null)
                myData.setUVIndex(weather.getUvIndex());
            else
                myData.setUVIndex(0);
            myData.setNight(weather.isNight());
            deviceInfo.setWeatherIcon(weather.getWeatherIcon());
            deviceInfo.setWeatherIconText(weather.getWeatherIconText());
            deviceInfo.setData(myData);
            deviceInfo.setIsFake(true);
            // Called last, once the new data and the fake flag are in place.
            deviceInfo.convertMeForFake();
        }
        return deviceInfo;
    }

}
