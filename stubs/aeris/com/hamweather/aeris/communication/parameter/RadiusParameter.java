/* Stand-in for the Aeris weather SDK (com.hamweather.aeris, a weather service not served here; its data comes from the
 * server stand-in): how far from the place to look, such as "30mi". */
package com.hamweather.aeris.communication.parameter;

public class RadiusParameter extends Parameter {
    public RadiusParameter(String radius) {
        super("radius", radius);
    }
}
