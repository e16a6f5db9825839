/* Stand-in for the Google Maps Android API (play-services-maps draws its map inside Google Play services, which no
 * machine here has, so onMapReady never came): a marker on a map. */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private final Host host;

    /** The map that holds the marker. */
    public interface Host {
        void remove(Marker marker);

        void showInfoWindow(Marker marker);
    }

    public Marker(MarkerOptions options, Host host) {
        this.options = options;
        this.host = host;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void remove() {
        host.remove(this);
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}
