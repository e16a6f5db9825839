/* Stand-in for Google Places SDK autocomplete (a Google service; only 6.x is served, which needs a newer AndroidX):
 * predictions come from the server stand-in's /places/autocomplete, at the app's rootWsUrl. Groups the queries of one search. */
package com.google.android.libraries.places.api.model;

import java.util.UUID;

public final class AutocompleteSessionToken {
    private final String token;

    private AutocompleteSessionToken(String token) {
        this.token = token;
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken(UUID.randomUUID().toString());
    }

    @Override
    public String toString() {
        return token;
    }
}
