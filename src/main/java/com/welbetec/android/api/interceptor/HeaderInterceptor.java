/*
 * OkHttp interceptor that rewrites each outgoing request using the user id and login token saved
 * in preferences. On every request it reads both values, replaces the URL-encoded {id} placeholder
 * in the URL with the user id, and adds a Token Authorization header to every URL except login
 * URLs. The constructor and loadCredentials copy the same two preferences into static fields
 * shared by all instances.
 */
package com.welbetec.android.api.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.utils.PreferencesHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    private Context context;
    private static String userId;
    private static String loginToken;


    public HeaderInterceptor(Context mContext) {
        new TaggedLogger(15, HeaderInterceptor.class.getSimpleName());
        this.context = mContext;
        loadCredentials(mContext);
    }

    /**
     * Overwrites the shared static copies with the current preference values for userId and
     * loginToken.
     */
    public static void loadCredentials(Context context) {

        userId = PreferencesHelper.getPreference(context, "userId");
        loginToken = PreferencesHelper.getPreference(context, "loginToken");

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Both values are read again on every request, so a login or logout saved to preferences
        // applies to the next call without rebuilding the client.
        String userId = PreferencesHelper.getPreference(context, "userId");
        String loginToken = PreferencesHelper.getPreference(context, "loginToken");

        Request original = chain.request();
        Request.Builder builder = original.newBuilder();
        String classString = original.url().toString();
        if (TextUtils.isEmpty(userId)) {
            userId = PreferencesHelper.getPreference(context, "userId");
        }
        if (TextUtils.isEmpty(loginToken)) {
            loginToken = PreferencesHelper.getPreference(context, "loginToken");
        }

        //1、设置个人ID
        if (!TextUtils.isEmpty(userId) && classString.contains("%7Bid%7D")) {
            builder.url(classString.replace("%7Bid%7D", userId));
        }

        //2、设置Header Authorization Token xxxxxxxxxx
        if (!TextUtils.isEmpty(loginToken) && !classString.contains("auth/login/")) {
            builder.addHeader("Authorization", "Token " + loginToken);
        }

        return chain.proceed(builder.build());
    }
}
