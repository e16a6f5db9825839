/*
 * Checks that GeoAddress.fromJsonForLatlng picks address fields out of a reverse geocoding answer
 * by component type and reports an empty answer as not available.
 */
package com.welbetec.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoAddressTest {

    /**
     * One result whose components carry the types street_number, route, locality and country; the
     * test expects long names for street and city but the short name "NZ" for the country.
     */
    private static final String REVERSE = "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"12 Queen Street, Auckland\","
            + "\"place_id\":\"p1\",\"geometry\":{\"location\":{\"lat\":-36.85,\"lng\":174.76}},\"address_components\":["
            + "{\"long_name\":\"12\",\"short_name\":\"12\",\"types\":[\"street_number\"]},"
            + "{\"long_name\":\"Queen Street\",\"short_name\":\"Queen St\",\"types\":[\"route\"]},"
            + "{\"long_name\":\"Auckland\",\"short_name\":\"Auckland\",\"types\":[\"locality\",\"political\"]},"
            + "{\"long_name\":\"New Zealand\",\"short_name\":\"NZ\",\"types\":[\"country\",\"political\"]}]}]}";

    @Test
    public void reverseGeocodeFillsStreetNumberCityAndCountry() {
        GeoAddress address = GeoAddress.fromJsonForLatlng(REVERSE);
        assertEquals("12", address.getStreetNumber());
        assertEquals("Queen Street", address.getStreetName());
        assertEquals("Auckland", address.getCityName());
        assertEquals("NZ", address.getCountryName());
        assertEquals(-36.85, address.getLat(), 1e-9);

        // A ZERO_RESULTS status with an empty results list makes isAvailable false.
        assertFalse(GeoAddress.fromJsonForLatlng("{\"status\":\"ZERO_RESULTS\",\"results\":[]}").isAvailable());
    }
}
