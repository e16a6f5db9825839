/*
 * Builds an ApiWithContext through a static factory that stores the Android context and an opaque
 * argument, then runs initialize. initialize reads two string resources, constructs a
 * UserPreferences and calls DefaultApiClient.create with the stored argument. None of these
 * results is kept in a field.
 */
package com.welbetec.android.api;

import android.content.Context;
import android.content.res.Resources;

import com.welbetec.android.account.UserPreferences;
import com.welbetec.welbetec.R;

public final class ApiWithContextImpl extends ApiWithContext {
	/**
	 * Passed unchanged to DefaultApiClient.create during initialize.
	 */
	private Object arg;
	private Context context;

	/**
	 * Constructor.
	 *
	 * @param c Context.
	 */
	private ApiWithContextImpl(Context c, Object arg) {
		context = c;
		this.arg = arg;
		// Runs only after both fields are assigned, because initialize reads the context and
		// forwards arg.
		initialize();
	}


	public static ApiWithContextImpl create(Context context, Object arg) {
		return new ApiWithContextImpl(context, arg);
	}

	private void initialize() {
		Resources resources = context.getResources();

		new UserPreferences(context);
		resources.getString(R.string.api_error_generic_jsonexception);
		resources.getString(R.string.unspecified_error_string);

		DefaultApiClient.create(context, arg);
	}

}
