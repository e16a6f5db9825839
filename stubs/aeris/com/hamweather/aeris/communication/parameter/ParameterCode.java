/* Stand-in for the Aeris weather SDK (com.hamweather.aeris, a weather service not served here; its data comes from the
 * server stand-in): a parameter value that is sent as a short code, such as a unit. */
package com.hamweather.aeris.communication.parameter;

public interface ParameterCode {
    String getCode();
}
