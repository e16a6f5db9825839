package com.welbetec.android.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Keeps the phone's last position from the location providers and tells a listener when it moves.
 */
public class GeoUtils implements LocationListener {

	public interface PositionListener {
		void onPositionChanged();
	}

	private final LocationManager locationManager;
	private final String provider;
	private final long intervalMs;
	private PositionListener listener;
	private double latitude;
	private double longitude;

	/**
	 * useGps picks the GPS provider instead of the network one; the other flags are not used here.
	 */
	public GeoUtils(Context context, boolean useGps, boolean fineOnly, long intervalMs, boolean singleShot) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.provider = useGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		this.intervalMs = intervalMs;
	}

	public void setListener(PositionListener listener) {
		this.listener = listener;
	}

	public void startUpdates() {
		try {
			onLocationChanged(locationManager.getLastKnownLocation(provider));
			locationManager.requestLocationUpdates(provider, intervalMs, 0, this, Looper.getMainLooper());
		} catch (SecurityException | IllegalArgumentException e) {
			// no permission or no such provider: the position stays as it is
		}
	}

	public void stopUpdates() {
		locationManager.removeUpdates(this);
	}

	public void requestSingleUpdate(final PositionListener once) {
		try {
			locationManager.requestSingleUpdate(provider, new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					GeoUtils.this.onLocationChanged(location);
					once.onPositionChanged();
				}
				@Override
				public void onStatusChanged(String p, int status, Bundle extras) { }
				@Override
				public void onProviderEnabled(String p) { }
				@Override
				public void onProviderDisabled(String p) { }
			}, Looper.getMainLooper());
		} catch (SecurityException | IllegalArgumentException e) {
			// no permission or no such provider
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location == null) return;
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		if (listener != null) listener.onPositionChanged();
	}

	@Override
	public void onStatusChanged(String p, int status, Bundle extras) { }

	@Override
	public void onProviderEnabled(String p) { }

	@Override
	public void onProviderDisabled(String p) { }

	/**
	 * Distance in meters between two points.
	 */
	public static double distanceBetween(double lat1, double lon1, double lat2, double lon2) {
		float[] results = new float[1];
		Location.distanceBetween(lat1, lon1, lat2, lon2, results);
		return results[0];
	}
}
