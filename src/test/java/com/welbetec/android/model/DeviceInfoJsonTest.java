/*
 * Checks that DeviceInfoJson.fromJsonString maps the nested Following_User list, Storm object and
 * Data readings of a device's JSON onto DeviceInfo. A device whose JSON has no Data key gets null
 * Data, so code reading readings has to check for it.
 */
package com.welbetec.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoJsonTest {

    @Test
    public void parsedFollowersStormAndReadingsReachTheDevice() {
        DeviceInfo device = DeviceInfoJson.fromJsonString("{\"Following_User\":[{\"id\":7,\"username\":\"ann\"}],"
                + "\"Storm\":{\"DeviceID1\":\"STORM-0042\"},\"Data\":{\"TS\":1700000000,\"Temperature\":21.5}}");
        assertEquals("ann", device.getFollowing_User().get(0).getUsername());
        assertEquals("STORM-0042", device.getStorm().getDeviceID1());
        assertEquals(21.5f, device.getData().getTemperature(), 0f);
        // A device without readings keeps no Data.
        assertNull(DeviceInfoJson.fromJsonString("{\"Following_User\":[]}").getData());
    }
}
