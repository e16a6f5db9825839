/*
 * Fetches daily and hourly forecasts for an Auckland location through WeatherRepository and
 * LanneBexProvider against the stub server, then checks the mapped values and what WeatherCache
 * keeps. Before each test the demo user logs in and the token is stored in UserPreferences. The
 * load helper turns the callback API into a blocking call. The Celsius setting in UserSessionCache
 * picks the unit and, as the second test shows, stops forecasts cached in the other unit from
 * being served.
 */
package com.welbetec.android.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.welbetec.android.account.UserPreferences;
import com.welbetec.android.api.ContextUserApi;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.DeviceInfo;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Both forecast paths (own server, weather SDK) against the server stand-in, through WeatherCache. */
@RunWith(RobolectricTestRunner.class)
public class WeatherProvidersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceInfo auckland;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        String token = ContextUserApi.create(app, null).login("demo", "demo-password");
        new UserPreferences(app).createEditor().loginTokenKey().put(token).apply();
        auckland = new DeviceInfo();
        // System.nanoTime makes the ID unique per test. WeatherCache is read by device ID, so
        // entries left by earlier tests cannot answer here.
        auckland.setDeviceID("CITY-" + System.nanoTime());
        auckland.setLAT(-36.85);
        auckland.setLON(174.76);
        auckland.setUTC("12");
    }

    /** Runs a provider call and waits for its answer, which may come on the main thread. */
    private static <T> T load(java.util.function.Consumer<WeatherCallback<T>> call) throws Exception {
        // A one-element array lets the anonymous callback hand back its answer, whether that is a
        // result or an exception.
        final Object[] answer = new Object[1];
        call.accept(new WeatherCallback<T>() {
            @Override
            public void onSuccess(T result) {
                answer[0] = result;
            }

            @Override
            public void onError(Exception exception) {
                answer[0] = exception;
            }
        });
        // Polls up to 800 × 25 ms = 20 s and idles the main looper each time, so callbacks posted
        // there get to run. On timeout the loop just ends and null is returned.
        for (int i = 0; i < 800 && answer[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (answer[0] instanceof Exception) {
            throw (Exception) answer[0];
        }
        // An unchecked cast, so a wrong T only surfaces as a ClassCastException where the caller
        // uses the value.
        return (T) answer[0];
    }

    @Test
    public void dailyForecastIsFetchedCachedAndMappedToItsGlyph() throws Exception {
        UserSessionCache.setCelsius(true);
        WeatherRepository repository = new WeatherRepository();
        List<DailyForecast> days = load(cb -> repository.getDailyForecast(auckland, cb));
        // The server's first day over Auckland is "Fine", 23/15 °C.
        assertEquals("\uf00d", days.get(0).getCondition());
        assertEquals("Sunny", WeatherCodeMapper.getDescription(days.get(0).getCondition()));
        assertEquals("23°", days.get(0).getMaxTempWithDegree());
        // The cache is expected to hold as many days as the call returned.
        assertEquals(days.size(), WeatherCache.getDailyForecasts(auckland.getDeviceID()).size());
    }

    @Test
    public void aUnitSwitchServesNoForecastCachedInTheOtherUnit() throws Exception {
        UserSessionCache.setCelsius(true);
        WeatherRepository repository = new WeatherRepository();
        List<DailyForecast> inCelsius = load(cb -> repository.getDailyForecast(auckland, cb));
        assertEquals("23°", inCelsius.get(0).getMaxTempWithDegree());
        UserSessionCache.setCelsius(false);
        // After the switch to Fahrenheit the Celsius entry is not served, so the next load fetches
        // again: 23 °C × 9/5 + 32 = 73.4 °F.
        assertNull(WeatherCache.getDailyForecasts(auckland.getDeviceID()));
        List<DailyForecast> days = load(cb -> repository.getDailyForecast(auckland, cb));
        assertEquals("73.4°", days.get(0).getMaxTempWithDegree());
    }

    @Test
    public void theWeatherSdkPathGivesHourlyForecastsThroughTheCache() throws Exception {
        UserSessionCache.setCelsius(true);
        LanneBexProvider provider = new LanneBexProvider();
        List<HourlyForecast> hours = load(cb -> provider.getHourlyForecast(auckland, cb));
        // The request asks for the hours from now to 25 hours ahead.
        assertEquals(26, hours.size());
        assertNotNull(WeatherCache.getHourlyForecasts(auckland.getDeviceID()));
    }
}
