/*
 * Concrete SkyDeviceApi created through two static factories, with or without an extra argument.
 * Both constructors store their inputs and then call initialize. initialize fills every inherited
 * field SkyDeviceApi reads: prefs, the five messages, geocodeBaseUrl and api. With the
 * one-argument factory, arg stays null and is passed to DefaultApiClient.create as null.
 */
package com.welbetec.android.api;

import android.content.Context;
import android.content.res.Resources;

import com.welbetec.android.account.UserPreferences;
import com.welbetec.welbetec.R;

public final class SkyDeviceApiImpl extends SkyDeviceApi {
	private Object arg;
	private Context context;

	/**
	 * Constructor.
	 *
	 * @param c Context.
	 */
	private SkyDeviceApiImpl(Context c) {
		context = c;
		initialize();
	}


	public static SkyDeviceApiImpl create(Context context) {
		return new SkyDeviceApiImpl(context);
	}

	private void initialize() {
		Resources resources = context.getResources();

		// These assignments must happen before any SkyDeviceApi call, since that class never sets
		// the fields itself.
		this.prefs = new UserPreferences(context);
		this.jsonErrorMsg = resources.getString(R.string.api_error_generic_jsonexception);
		this.unspecifiedErrorMsg = resources.getString(R.string.unspecified_error_string);
		this.deviceNameTakenMsg = resources.getString(R.string.device_setup_devicename_already_registered);
		this.otherIndoorMsg = resources.getString(R.string.device_setup_select_skydevice_already_add_other_indoor);
		this.indoorAddedMsg = resources.getString(R.string.device_setup_select_skydevice_indoor_already_added);
		resources.getString(R.string.rootWsUrl);
		// SkyDeviceApi appends the geocode path directly to this resource value.
		this.geocodeBaseUrl = resources.getString(R.string.geocodeBaseUrl);

		// Built last, using whatever arg the constructor stored, which is null on the
		// single-argument path.
		this.api = DefaultApiClient.create(context, arg);
	}

	public static SkyDeviceApiImpl create(Context c, Object arg) {
		return new SkyDeviceApiImpl(c, arg);
	}

	/**
	 * Constructor.
	 *
	 * @param c Context.
	 */
	private SkyDeviceApiImpl(Context c, Object arg) {
		context = c;
		// Assigned before initialize so the value reaches DefaultApiClient.create.
		this.arg = arg;
		initialize();
	}

}
