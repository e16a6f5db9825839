/*
 * Stores itself in a static field before base startup, so getInstance works during initialization.
 */
package com.welbetec.android;

public final class BsApplication_ extends BaseApplication {
	private static BaseApplication instance;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		instance = this;
		init();
		super.onCreate();
	}

	private void init() {
	}

}
