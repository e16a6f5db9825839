/*
 * Exercises SkyDeviceApi, built by SkyDeviceApiImpl.create, against StubServer with a fresh user
 * per test. Before each test, signIn from UserApiTest registers a unique owner and stores its
 * token, and only then is the api created. After each test, every device the owner lists is
 * deleted again. addDevice registers a device at one fixed point and returns its new ID; the tests
 * then search for it, rename it, comment on it, bind an indoor unit and a storm sensor to it, and
 * delete it. The last test reads forecast and geocoding answers without adding devices.
 */
package com.welbetec.android.api;

import static com.welbetec.android.api.UserApiTest.assertRefused;
import static com.welbetec.android.api.UserApiTest.signIn;
import static com.welbetec.android.api.UserApiTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welbetec.android.api.json.AddressResponse;
import com.welbetec.android.model.Comments;
import com.welbetec.android.model.DeviceInForPatch;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.StormBind;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.springframework.http.HttpStatus;

import stubserver.StubServer;

/** The device, comment, storm, forecast and geocoding calls of SkyDeviceApi against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SkyDeviceApiTest {
    /**
     * Robolectric's application is the context for signIn, which saves the token in
     * UserPreferences, and for building the api.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private String owner;
    private SkyDeviceApi api;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void signInAndCreateApi() throws Exception {
        owner = unique("sky");
        signIn(context, owner);
        // Created after signIn, once the new owner's token is saved.
        api = SkyDeviceApiImpl.create(context);
    }

    /** Other tests read the same stand-in: its stations stay as the seed has them. */
    @After
    public void deleteAddedDevices() throws Exception {
        // Deletes whatever the owner still lists, including a device a failed test left behind; a
        // test that already deleted its device leaves nothing here.
        for (String id : ids(api.getUserDevices(true))) {
            api.deleteSky2(id);
        }
    }

    private String addDevice(String name) throws Exception {
        DeviceInForPatch patch = new DeviceInForPatch();
        // unique appends System.nanoTime, so each call gets its own device ID and repeated runs on
        // the same StubServer do not collide.
        patch.setDeviceID(unique("SKY2-"));
        patch.setOwner(owner);
        patch.setDeviceName(name);
        patch.setLAT(-36.85);
        patch.setLON(174.76);
        patch.setUTC(12);
        // The searchable flag is set as a string, not a boolean.
        patch.setSearchable("true");
        api.addSky2(patch);
        return patch.getDeviceID();
    }

    private static List<String> ids(List<DeviceInfo> devices) {
        List<String> ids = new ArrayList<>();
        for (DeviceInfo d : devices) {
            ids.add(d.getDeviceID());
        }
        return ids;
    }

    @Test
    public void addsFindsRenamesAndDeletesADevice() throws Exception {
        String name = unique("Garden ");
        String id = addDevice(name);
        // The device sits at exactly the searched coordinates, with the radius passed as text, so
        // it must appear in the findMeNearby items.
        assertTrue(ids(api.findMeNearby("-36.85", "174.76", "200").getItems()).contains(id));
        // The name is made unique so that the first hit of searchByName can be taken as this
        // device.
        assertEquals(id, api.searchByName(name).getItems().get(0).getDeviceID());
        assertTrue(ids(api.getUserDevices(true)).contains(id));

        // The rename patch carries only the ID and the new name.
        DeviceInForPatch rename = new DeviceInForPatch();
        rename.setDeviceID(id);
        rename.setDeviceName("Renamed");
        api.updateDevice(rename);
        assertEquals("Renamed", api.getDevice(id).getDeviceName());

        api.deleteSky2(id);
        assertFalse(ids(api.getUserDevices(true)).contains(id));
    }

    @Test
    public void commentsOnADeviceAndLikesTheComment() throws Exception {
        String id = addDevice("Buzz");
        String text = unique("Sunny here ");
        api.postComment(id, text);
        Comments comment = api.getComments(id).get(0);
        assertEquals(text, comment.getComment());
        // A new comment starts at zero likes; after one likeComment it reads one.
        assertEquals(0, comment.getLikes().intValue());

        api.likeComment(comment);
        assertEquals(1, api.getComments(id).get(0).getLikes().intValue());
        boolean inGlobalBuzz = false;
        // The global buzz list is read through RetrofitSingleton's devices service rather than
        // SkyDeviceApi, and the comment only has to appear somewhere in it.
        for (Comments c : RetrofitSingleton.getDevicesService().getGlobalBuzzLatest().execute().body()) {
            inGlobalBuzz |= text.equals(c.getComment());
        }
        assertTrue(inGlobalBuzz);
    }

    @Test
    public void bindsAnIndoorUnitAndAStormSensor() throws Exception {
        String id = addDevice("Bindings");
        String point = unique("INDOOR-");
        api.bindPointDevice(point, id);
        assertEquals(point, api.getDevice(id).getBoundedPoint());
        // A second indoor unit on the same device must be refused with the app's own message,
        // looked up from resources.
        assertRefused(context.getString(com.welbetec.welbetec.R.string.device_setup_select_skydevice_already_add_other_indoor),
                () -> api.bindPointDevice(unique("INDOOR-"), id));

        String storm = unique("STORM-");
        // The storm binding is parsed from a JSON record with the unique storm ID as DeviceID1;
        // only DeviceID1 is checked as the bound storm afterwards.
        StormBind bind = StormBind.fromJsonString("{\"Header\":\"h\",\"Type\":\"1\",\"DeviceID1\":\"" + storm
                + "\",\"DeviceID2\":\"0\",\"Version1\":\"1\",\"Version2\":\"1\",\"Version3\":\"1\",\"Result\":\"1\"}");
        bind.setSkyID(id);
        assertEquals(HttpStatus.OK, api.bindStorm(bind).getStatusCode());
        assertEquals(storm, api.getDevice(id).getBoundedStorm());
        // Maintenance starts off; enableStormMaintenance reports true, and isStormMaintained then
        // reads true.
        assertFalse(api.isStormMaintained(storm));
        assertTrue(api.enableStormMaintenance(storm));
        assertTrue(api.isStormMaintained(storm));

        // Removing the storm and unbinding the point must leave both bound fields null on a fresh
        // getDevice.
        api.deleteStorm(storm);
        api.unbindPointDevice(point);
        DeviceInfo device = api.getDevice(id);
        assertEquals(null, device.getBoundedStorm());
        assertEquals(null, device.getBoundedPoint());
    }

    @Test
    public void readsForecastsAndAddressesNearAPoint() {
        // These counts are what StubServer answers for this point: six daily entries, the first
        // with a maxTemperature of 23, and 24 hourly entries.
        List<AddressResponse> daily = api.getDailyForecast(-36.85, 174.76);
        assertEquals(6, daily.size());
        assertEquals(23, daily.get(0).getInt("maxTemperature"));
        assertEquals(24, api.getHourlyForecast(-36.85, 174.76).size());

        assertEquals("Wellington", api.getGeoAddress(-41.29, 174.78).getCityName());
        // The geocoded latitude is compared within 1e-6.
        assertEquals(-43.5321, api.geocodeAddress("Christchurch").getLat(), 1e-6);
    }
}
