/* Stand-in for Google Places SDK autocomplete (a Google service; only 6.x is served, which needs a newer AndroidX):
 * predictions come from the server stand-in's /places/autocomplete, at the app's rootWsUrl. The kind of place predictions are limited to. */
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    CITIES("(cities)");

    private final String type;

    TypeFilter(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
