/*
 * Checks that AddressResponse.parse gives access to a nested JSON answer through getObject,
 * getItem, toList and typed getters, and that it falls back to empty values instead of throwing. A
 * missing key yields an empty string, and text that is not JSON parses into an object whose
 * getString also yields an empty string.
 */
package com.welbetec.android.api.json;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AddressResponseTest {

    @Test
    public void readsNestedGeocodingAnswerAndDefaultsOnMissingOrMalformed() {
        AddressResponse root = AddressResponse.parse(
                "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"1 Main St\","
                        + "\"geometry\":{\"location\":{\"lat\":22.5,\"lng\":114.1}}}]}");
        AddressResponse first = root.getObject("results").getItem(0);
        assertEquals("OK", root.getString("status"));
        assertEquals("1 Main St", first.getString("formatted_address"));
        assertEquals(22.5, first.getObject("geometry").getObject("location").getDouble("lat"), 0);
        // The sample holds one element in results, so toList has size one.
        assertEquals(1, root.getObject("results").toList().size());
        assertEquals("", first.getString("missing"));
        assertEquals("", AddressResponse.parse("{not json").getString("status"));
    }
}
