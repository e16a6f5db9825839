/* Stand-in for Google Places SDK autocomplete (a Google service; only 6.x is served, which needs a newer AndroidX):
 * predictions come from the server stand-in's /places/autocomplete, at the app's rootWsUrl. A rectangle that biases predictions; the app passes none. */
package com.google.android.libraries.places.api.model;

public abstract class RectangularBounds {
}
