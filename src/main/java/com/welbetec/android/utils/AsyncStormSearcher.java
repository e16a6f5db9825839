/*
 * Runs the UDP device search from StormSearcher on a background thread through one shared
 * instance. getInstance builds that instance once from the application context and fills the
 * inherited wifiManager, which getBroadcastAddress reads before any search can run; searchStorm
 * then hands the blocking search to BackgroundExecutor.
 */
package com.welbetec.android.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AsyncStormSearcher extends StormSearcher {
	
	private Context context;
	private static AsyncStormSearcher instance;

	private AsyncStormSearcher(Context context){
		
		this.context = context;
	}

	private void initWifiManager(){
        
       wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
	
	@Override
	public void searchStorm() {
		
		// The task is tagged "udpsearch"; any throwable is passed to the default
		// uncaught-exception handler rather than dying silently on the worker thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("udpsearch", 0, "") {
			
			@Override
			public void execute() {
				
				try{
					AsyncStormSearcher.super.searchStorm();
				}catch( Throwable e ) {
		            Thread.getDefaultUncaughtExceptionHandler()
		            .uncaughtException(Thread.currentThread(), e);
		        }
			}
		});
	}
	
	public static AsyncStormSearcher getInstance(final Context context) {
		
		if(instance == null) { 
			  
			// The current view notifier is set aside while the instance is built and put back
			// afterwards.
			OnViewChangedNotifier v = OnViewChangedNotifier.replaceNotifier(null); 
			
			instance = new AsyncStormSearcher(context.getApplicationContext());
			instance.initWifiManager();
			
			OnViewChangedNotifier.replaceNotifier(v);
		}
		return instance; 
	}
}
