/*
 * Keeps the signed-in user's session. Login and sign-up send credentials through UserApi and store
 * the returned token in both UserPreferences and UserSessionCache, and any failure clears both
 * again. After a successful login the steps run in a fixed order: handleLogin refreshes the user,
 * then onLoginSuccess fetches the profile and posts EventBus events, then reportLoginInfo sends
 * device details. The three collaborator fields are assigned by AccountManagerImpl before any of
 * these methods can run.
 */
package com.welbetec.android.account;

import com.welbetec.android.response.LoginSuccessEvent;
import com.welbetec.android.response.RefreshDeviceListEvent;
import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.api.BsApiErrorException;
import com.welbetec.android.api.UserApi;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.UserInfo;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.utils.DeviceInfo2;
import com.welbetec.android.utils.LocationHelper;

import org.json.JSONException;

public class AccountManager{

    /**
     * Package-private so the subclass can assign them; every method below expects them to be
     * non-null.
     */
    UserApi apiClient;
    UserPreferences preferences;
    DeviceInfo2 appInfo;


    public AccountManager() {
        super();
        new TaggedLogger(15, getClass().getSimpleName());
    }
    public void setUp() {
    }
    /**
     * getOr(null) yields null instead of the preference's empty-string default when no token is
     * stored, and that is the state logout leaves behind.
     */
    public String getLoginToken() {
        return this.preferences.loginTokenPreference().getOr(null);
    }

    public boolean isLoggedIn() {
        return getLoginToken() != null;
    }

    /**
     * Sends the passed token, login type, Android id, location, timezone offset, daylight flag and
     * app version through updateUser. Any exception is printed and dropped, so a failed report
     * does not reach the login that triggered it.
     */
    public void reportLoginInfo(String loginType, String token) {
        try {
            UserInfo userInfo = new UserInfo();
            userInfo.setLogin_type(loginType);
            userInfo.setCellphone_UDID(this.appInfo.getAndroidId());
            userInfo.setCellphone_OS("Android");
            userInfo.setCellphone_token(token);
            userInfo.setCellphone_location_lat(LocationHelper.getLatitude());
            userInfo.setCellphone_location_lon(LocationHelper.getLongitude());
            userInfo.setCellphone_timezone(String.valueOf(DeviceInfo2.getTimezoneOffsetHours()));
            userInfo.setCellphone_dst(this.appInfo.getDaylightFlag());
            userInfo.setApp_version(String.valueOf(this.appInfo.getPackageInfo().versionName));
            this.apiClient.updateUser(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean loginWithEmail(String userName, String password, String token) throws JSONException, BsApiErrorException {
        return this.login("b", userName, password, token);
    }

    /**
     * Registers a new account and stores the returned token. Unlike login, it does not call
     * handleLogin, so no events are posted here. On any exception the token is cleared and the
     * exception is rethrown unchanged.
     */
    public boolean signUp(String email, String password, String token, String loginType) throws JSONException, BsApiErrorException {
        try {
            UserInfo userInfo = new UserInfo();
            userInfo.setLogin_type(loginType);
            userInfo.setCellphone_UDID(this.appInfo.getAndroidId());
            userInfo.setCellphone_OS("Android");
            userInfo.setCellphone_token(token);
            userInfo.setCellphone_location_lat(LocationHelper.getLatitude());
            userInfo.setCellphone_location_lon(LocationHelper.getLongitude());
            userInfo.setCellphone_timezone(String.valueOf(DeviceInfo2.getTimezoneOffsetHours()));
            userInfo.setCellphone_dst(this.appInfo.getDaylightFlag());
            userInfo.setApp_version(String.valueOf(this.appInfo.getPackageInfo().versionName));
            userInfo.setCountry(this.appInfo.getCountryCode());
            // Usernames are capped at 30 characters. Other types keep 28 so that a one-character
            // type still fits its suffix: a 40-character email with type "f" becomes its first 28
            // characters plus "_f". This must match the truncation in login.
            if (loginType.equals("b")) {
                userInfo.setEmail(email);
                if (email.length() > 30)
                    userInfo.setUsername(email.substring(0, 30));
                else
                    userInfo.setUsername(email);
            }
            else {
                userInfo.setEmail(loginType + "_" + email);
                if (email.length() > 28)
                    userInfo.setUsername(email.substring(0, 28) + "_" + loginType);
                else
                    userInfo.setUsername(email + "_" + loginType);
            }
            // The nickname is the text before the first "@", or the whole string when there is no
            // "@".
            if (DateTimeUtils.isNotBlank(email)) {
                userInfo.setNickname(email.split("@")[0]);
            }

            userInfo.setPassword(password);
            this.saveLoginToken(this.apiClient.register(userInfo));
            return true;
        } catch (Exception e) {
            this.logout();
            throw e;
        }
    }

    /**
     * For example, type "b" with a 35-character name sends only the first 30 characters. The token
     * is saved before handleLogin, so it is already in UserSessionCache when the post-login calls
     * start.
     */
    protected boolean login(String loginType, String userName, String password, String token) throws JSONException, BsApiErrorException {
        try {
            if (loginType.equals("b"))
                userName = userName.length() > 30 ? userName.substring(0, 30) : userName;
            else
                userName = (userName.length() > 28 ? userName.substring(0, 28) : userName) + "_" + loginType;
            this.saveLoginToken(this.apiClient.login(userName, password));
            this.handleLogin(loginType, token);
            return true;
        } catch (Exception e) {
            this.logout();
           throw e;
        }
    }


    /**
     * Removes the stored token and blanks the cached one, so isLoggedIn turns false. This method
     * always returns true.
     */
    public boolean logout() {
        ((UserPreferences.UserPreferencesEditor)this.preferences.createEditor().loginTokenKey().put((String)null)).apply();
        UserSessionCache.setAuthToken("");
        return true;
    }

    /**
     * A BsApiErrorException from refreshUser is printed and stops the chain before onLoginSuccess
     * runs; the saved token stays in place.
     */
    public void handleLogin(String loginType, String token) {
                try {
                    this.apiClient.refreshUser();
                    onLoginSuccess(loginType, token);
                } catch (BsApiErrorException e) {
                    e.printStackTrace();
                }
    }

    /**
     * LoginSuccessEvent and the sticky RefreshDeviceListEvent are posted only after fetchProfile
     * succeeds, and login info is reported only after that.
     */
    public void onLoginSuccess(String loginType, String token) {
        try {

            this.apiClient.fetchProfile();
            org.greenrobot.eventbus.EventBus.getDefault().post(new LoginSuccessEvent());
            // The favourites tab may not exist yet: it refreshes once it registers.
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new RefreshDeviceListEvent());
            this.reportLoginInfo(loginType, token);
        } catch (BsApiErrorException e) {
            e.printStackTrace();
        }
    }

    private void saveLoginToken(String token) {
        ((UserPreferences.UserPreferencesEditor)this.preferences.createEditor().loginTokenKey().put(token)).apply();
        UserSessionCache.setAuthToken(token);
    }

    public void resetPassword(String email) throws JSONException, BsApiErrorException {
        this.apiClient.resetPassword(email);
    }

    /**
     * Login has already cleared the token before rethrowing, so this only turns any failure into
     * false.
     */
    public boolean loginWithFacebook(String userName, String password, String token) {
        try {
            return this.login("f", userName, password, token);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

}
