/*
 * Keeps one app-wide GeoUtils tracker in static state. init must run first: it creates the tracker
 * and its position listener once, and until then the other methods do nothing or report 0.
 * startTracking reattaches that listener and starts updates; stopTracking detaches it and stops
 * them.
 */
package com.welbetec.android.utils;

import android.content.Context;

import com.welbetec.android.app.AppContext;
import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.services.PreLoadJobLauncher;

/**
 * Helper class for managing location service.<br/>
 */
public class LocationHelper {

	public static final TaggedLogger logger = new TaggedLogger(15, LocationHelper.class.getSimpleName());
	private static GeoUtils locationTracker;
	private static GeoUtils.PositionListener positionListener;

	
	public static void startTracking(){
		
		if(locationTracker != null){
			locationTracker.setListener(positionListener);
			locationTracker.startUpdates();
		}
	}
	
	public static void stopTracking(){
		
		if(locationTracker != null){	
			// Removes the listener added in init(). A later startTracking() sets it again.
			locationTracker.setListener(null);
			locationTracker.stopUpdates();
		}
	}
	
	public static double getLatitude(){
		
		return locationTracker != null ? locationTracker.getLatitude() : 0;
	}
	
	public static double getLongitude(){
		
		return locationTracker != null ? locationTracker.getLongitude() : 0;
	}
	
	public static boolean hasLocation(){
		
		// A fix at exactly 0,0 counts as no location, which is the same value the getters return
		// before init.
		return locationTracker != null && (locationTracker.getLatitude() != 0 || locationTracker.getLongitude() != 0);
	}
	
	public static void requestSingleLocation(){
		
		if(locationTracker != null){
			// The one-off listener only logs; it does not start the device preload that the main
			// listener does.
			locationTracker.requestSingleUpdate(new GeoUtils.PositionListener() {
				
				@Override
				public void onPositionChanged() {
					
					logger.debug("$$$$$$$$$requestSingleLocation$$$$$$$$$$ lat:" + locationTracker.getLatitude() + " long:" + locationTracker.getLongitude());
				}
			});
		}
	}
	

    public static void init(Context context){
    	
    	// Repeated calls keep the first tracker and listener.
    	if(locationTracker == null){
	    	 
	    	locationTracker = new GeoUtils(AppContext.getContext(), false, false, 600000L, false);
	    	locationTracker.setListener(positionListener = new GeoUtils.PositionListener() {

				@Override
				public void onPositionChanged() {
					
					logger.debug("$$$$$$$$$ onPositionChanged $$$$$$$$$$:" + locationTracker.getLatitude() + ":" + locationTracker.getLongitude());
					
					// Each position change reloads online devices, but only while
					// UserSessionCache.enabled is false.
					if(!UserSessionCache.enabled) PreLoadJobLauncher.loadAllDeviceOnline(AppContext.getContext());
				}
			});
    	}
    }
}
