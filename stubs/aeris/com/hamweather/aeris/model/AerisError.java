/* Stand-in for the Aeris weather SDK (com.hamweather.aeris, a weather service not served here; its data comes from the
 * server stand-in): the error a request ended with. */
package com.hamweather.aeris.model;

public class AerisError {
    public String code;
    public String description;

    public AerisError(String code, String description) {
        this.code = code;
        this.description = description;
    }
}
