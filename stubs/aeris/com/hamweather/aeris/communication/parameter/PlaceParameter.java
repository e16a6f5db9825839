/* Stand-in for the Aeris weather SDK (com.hamweather.aeris, a weather service not served here; its data comes from the
 * server stand-in): the place a request is about, as latitude,longitude. */
package com.hamweather.aeris.communication.parameter;

public class PlaceParameter extends Parameter {
    public PlaceParameter(double latitude, double longitude) {
        super("p", latitude + "," + longitude);
    }
}
