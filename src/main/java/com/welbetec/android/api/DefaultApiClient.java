/*
 * Builds an ApiClient whose base URL and error messages come from the app's string resources and
 * whose token and user id come from UserPreferences, completing the setup that initialize requires
 * before it runs.
 */
package com.welbetec.android.api;

import android.content.Context;
import android.content.res.Resources;

import com.welbetec.android.account.UserPreferences;
import com.welbetec.welbetec.R;

public final class DefaultApiClient extends ApiClient {
    /**
     * Our {@link Context}.
     */
    private Context appContext;

    /**
     * Factory method.
     * @return  Non-null
     */
    public static DefaultApiClient create(Context appContext, Object unused) {
        return new DefaultApiClient(appContext, unused);
    }

    /**
     * Private constructor.
     */
    private DefaultApiClient(Context appContext, Object unused) {
        this.appContext = appContext;
        initializeResources();
    }

    private void initializeResources() {
        final Resources res = appContext.getResources();
        // sessionStore is created first because execute reads the login token and the user id from
        // it.
        this.sessionStore = new UserPreferences(appContext);

        // Every request path is appended to this root URL.
        baseUrl = res.getString(R.string.rootWsUrl);

        /**
         * Error messages!
         */
        networkErrorMessage     = res.getString(R.string.network_not_available);

        restClientErrorMessage  = res.getString(R.string.api_error_generic_restclient);
        genericErrorMessage     = res.getString(R.string.api_error_generic_exception);
        unknownErrorMessage     = res.getString(R.string.statuscode_unknown_error_string);
        unauthorizedMessage     = res.getString(R.string.statuscode401_error_string);
        forbiddenMessage        = res.getString(R.string.statuscode403_error_string);

        /**
         * Do this now as a last step!
         */
        this.context = appContext;
        // context must be set before initialize, which passes it to DiskCache and which every
        // later network check uses.
        initialize();
    }
}
