/*
 * Wraps the user account endpoints: login, registration, refreshing the current user, profile
 * fetch and field patches, password reset and change, followed devices and an encrypted data
 * upload. Each method builds a JSON body with org.json, sends it through the client, and branches
 * on the HTTP status of the returned HttpResult. On a JSON parse failure the result gets the
 * generic error text, and several methods then throw BsApiErrorException when the result is not
 * successful. Successful calls update UserSessionCache and the stored user id preference. The
 * fields http, session and both error strings must be set before any call; ContextUserApi sets
 * them.
 */
package com.welbetec.android.api;

import com.welbetec.android.response.TextFlagParam;
import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.account.UserPreferences;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.HttpResult;
import com.welbetec.android.model.UserInfo;
import com.welbetec.android.model.UserProfile;
import com.welbetec.android.utils.Base64Helper;
import com.welbetec.android.utils.DateTimeUtils;
import com.google.gson.Gson;

import org.androidannotations.api.sharedpreferences.StringPrefField;
import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;
import org.cryptonode.jncryptor.JNCryptor;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpStatus;

public class UserApi extends ApiBase {
    ApiClient http;
    UserPreferences session;
    @SuppressWarnings("unused")
	private TaggedLogger log = new TaggedLogger(15, UserApi.class.getSimpleName());
    /**
     * Used when a 400 response names no field this code recognizes.
     */
    String unspecifiedErrorMsg;
    /**
     * Used whenever a response body or request body fails JSON handling.
     */
    String genericErrorMsg;

    /**
     * Fetches the signed-in user. On a 200 reply with a non-null id, it maps the body to UserInfo,
     * caches it, stores the id and sets the Celsius flag. For any other status the result keeps
     * whatever success state the client gave it, and it throws if that state is unsuccessful.
     */
    public void refreshUser()
            throws BsApiErrorException {
        HttpResult<String> result = new HttpResult<String>();
        try {
            result = http.get("/auth/me/", "", false);
            if (result.getStatusCode() == HttpStatus.OK) {
                JSONObject idJson = new JSONObject(result.getRetObject());
                if (idJson.isNull("id")) {
                    result.setErrorMsg("Null user id ");
                    result.setSuccess(false);
                } else {
                    JSONObject userObj = new JSONObject(result.getRetObject());
                    Gson gson = new Gson();
                    UserInfo user = gson.fromJson(userObj.toString(), UserInfo.class);
                    // The token is read from the saved login preference, falling back to an empty
                    // string, and set on the mapped user.
                    String token = this.session.loginTokenPreference().getOr("");
                    user.setAuth_token(token);
                    UserSessionCache.saveUser(user);
                    result.setSuccess(true);
                    // getString also converts a numeric id, so the preference always receives
                    // text.
                    session.createEditor()
                            .userIdKey()
                            .put(idJson.getString("id"))
                            .apply();
                    // c_or_f must be present and boolean. Otherwise the JSONException turns the
                    // call into a failure even though the user is already cached and the id
                    // already stored.
                    UserSessionCache.setCelsius((boolean)userObj.getBoolean("c_or_f"));
                }
            }

        } catch (JSONException e) {
            result.setErrorMsg(this.genericErrorMsg);
            result.setSuccess(false);
            e.printStackTrace();
        }
        if (!result.isSuccess()) {
            throw new BsApiErrorException(result.getErrorMsg());
        }
    }

    /**
     * Posts the registration fields and returns the auth token. A 201 reply fills id, token and
     * avatar on the passed user object, caches it and stores the id. A 400 reply reports the first
     * error found among username, email and password, in that order. For example, a body with both
     * username and email errors yields only "username：" plus the username text.
     */
    public String register(UserInfo user)
            throws BsApiErrorException {
        HttpResult<String> result = new HttpResult<String>();
        JSONObject body = new JSONObject();
        try {
            body.put("login_type", user.getLogin_type());
            body.put("cellphone_UDID", user.getCellphone_UDID());
            body.put("cellphone_OS", user.getCellphone_OS());
            body.put("cellphone_token", user.getCellphone_token());
            // Coordinates are sent as strings, not JSON numbers.
            body.put("cellphone_location_lat", String.valueOf(user.getCellphone_location_lat()));
            body.put("cellphone_location_lon", String.valueOf(user.getCellphone_location_lon()));
            body.put("cellphone_timezone", user.getCellphone_timezone());
            body.put("cellphone_dst", user.getCellphone_dst());
            body.put("app_version", user.getApp_version());
            body.put("country", user.getCountry());
            body.put("email", user.getEmail());
            body.put("username", user.getUsername());
            body.put("password", user.getPassword());
            body.put("nickname", user.getNickname());

            result = http.post("/auth/register/", body.toString(), true);
            // The body is parsed before the status check, so a non-JSON reply on any status ends
            // in the generic-error path.
            JSONObject idJson = new JSONObject((String) result.getRetObject());
            if (result.getStatusCode() == HttpStatus.CREATED) {
                if (idJson.isNull("auth_token")) {
                    result.setErrorMsg("Null access token");
                    result.setSuccess(false);
                } else {
                    // The token replaces the raw body in the result, so the final return yields
                    // only the token.
                    result.setRetObject(idJson.getString("auth_token"));
                    result.setSuccess(true);
                    // id, auth_token and avatar must all be present. If one is missing,
                    // JSONException is raised after success was set, and the catch turns the
                    // result back into a failure.
                    user.setId(idJson.getInt("id"));
                    user.setAuth_token((String) idJson.getString("auth_token"));
                    user.setAvatar((String) idJson.getString("avatar"));
                    UserSessionCache.saveUser(user);
                    session.createEditor()
                            .userIdKey()
                            .put(idJson.getString("id"))
                            .apply();
                }
            } else if (result.getStatusCode() == HttpStatus.BAD_REQUEST) {
                if (!idJson.isNull("username")) {
                    result.setErrorMsg("username：" + idJson.getString("username"));
                } else if (!idJson.isNull("email")) {
                    result.setErrorMsg("email：" + idJson.getString("email"));
                } else if (!idJson.isNull("password")) {
                    result.setErrorMsg("password：" + idJson.getString("password"));
                } else {
                    result.setErrorMsg(this.unspecifiedErrorMsg);
                }
            }
        } catch (JSONException e) {
            result.setErrorMsg(this.genericErrorMsg);
            result.setSuccess(false);
            e.printStackTrace();
        }
        if (!result.isSuccess()) {
            throw new BsApiErrorException(result.getErrorMsg());
        }
        return (String) result.getRetObject();
    }

    /**
     * Returns the avatar string, or an empty string on a non-200 status, a missing or null avatar,
     * or any exception inside the try; errors are printed, not thrown.
     */
    public String fetchAvatar(String userId) {
        String avatar = "";
        String path = DateTimeUtils.replaceBraced("/api/user/{id}/avatar/",
                "id", userId);
        HttpResult<String> result = new HttpResult<String>();
        try {
            result = http.get(path, "");
            if (result.getStatusCode() == HttpStatus.OK) {
                JSONObject json = new JSONObject(result.getRetObject());
                if (!json.isNull("avatar")) {
                    avatar = json.getString("avatar");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avatar;
    }

    /**
     * A 200 reply returns true and a 400 reply raises the unspecified error, so the method never
     * returns false; every detected failure becomes BsApiErrorException.
     */
    public boolean resetPassword(String email)
            throws JSONException, BsApiErrorException {
        HttpResult<String> result = new HttpResult<String>();
        try {
            JSONObject body = new JSONObject();
            body.put("email", email);
            result = http.post("/auth/password/reset/", body.toString());
            if (result.getStatusCode() == HttpStatus.OK) {
                result.setSuccess(true);
            } else if (result.getStatusCode() == HttpStatus.BAD_REQUEST) {
                result.setSuccess(false);
                result.setErrorMsg(this.unspecifiedErrorMsg);
            }
        } catch (JSONException e) {
            result.setErrorMsg(this.genericErrorMsg);
            result.setSuccess(false);
            e.printStackTrace();
        }
        if (!result.isSuccess()) {
            throw new BsApiErrorException(result.getErrorMsg());
        }
        return true;
    }


    /**
     * Does nothing unless a non-blank login token is saved. Otherwise it encrypts the content with
     * JNCryptor AES-256, Base64-encodes it and posts it under the key "android". Failures are only
     * printed, so callers get no signal.
     */
    public void uploadUserData(String content) {
        StringPrefField tokenPref = this.session.loginTokenPreference();
        if (!DateTimeUtils.isNotBlank(tokenPref.getOr(""))) {
            return;
        }
        HttpResult<String> result = new HttpResult<String>();
        String encoded = "";
        try {
            JNCryptor cryptor = new AES256JNCryptor();
            byte[] bytes = content.getBytes();
            try {
                String password = "ENCRYPTION_PASSWORD";
                byte[] byteEncrypt = cryptor.encryptData(bytes, password.toCharArray());
               encoded = Base64Helper.encodeBase64(byteEncrypt);
            } catch (CryptorException e) {
                e.printStackTrace();
            }
            JSONObject obj3 = new JSONObject();
            obj3.put("android", encoded);
            result = http.post("/api/user/{id}/userdata/", obj3.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a single boolean field through patchUser and returns its result, or false if the body
     * cannot be built. No local cache is updated here.
     */
    public boolean setBOrH(boolean bOrH) throws BsApiErrorException {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("b_or_h", bOrH);
            return patchUser(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same single-field pattern for c_or_f. The cached Celsius flag changes only when refreshUser
     * runs.
     */
    public boolean setCOrF(boolean cOrF) throws BsApiErrorException {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("c_or_f", cOrF);
            return patchUser(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A 200 reply updates the cached password. A 400 reply reports the server's current_password
     * message if present, otherwise the unspecified error. The method returns true or throws.
     */
    public boolean changePassword(String oldPassword, String newPassword)
            throws BsApiErrorException {
        HttpResult<String> retJsonObject = new HttpResult<String>();
        try {
            JSONObject e = new JSONObject();
            e.put("current_password", oldPassword);
            e.put("new_password", newPassword);
            retJsonObject = this.http.post("/auth/password/", e.toString());
            if (retJsonObject.getStatusCode() == HttpStatus.OK) {
                retJsonObject.setSuccess(true);
                UserSessionCache.setUserPassword(newPassword);
            } else if (retJsonObject.getStatusCode() == HttpStatus.BAD_REQUEST) {
                retJsonObject.setSuccess(false);
                JSONObject jObj = new JSONObject((String) retJsonObject.getRetObject());
                if (!jObj.isNull("current_password")) {
                    retJsonObject.setErrorMsg(jObj.getString("current_password"));
                } else {
                    retJsonObject.setErrorMsg(this.unspecifiedErrorMsg);
                }
            }
        } catch (JSONException e) {
            retJsonObject.setErrorMsg(this.genericErrorMsg);
            retJsonObject.setSuccess(false);
            e.printStackTrace();
        }
        if (!retJsonObject.isSuccess()) {
            throw new BsApiErrorException(retJsonObject.getErrorMsg());
        }
        return true;
    }

    /**
     * Serializes the whole UserInfo with Gson and patches it. The response is not inspected, so
     * callers learn nothing about the outcome.
     */
    public void updateUser(UserInfo user)
            throws BsApiErrorException {
        HttpResult<String> userObj = new HttpResult<String>();
        Gson gson = new Gson();
        String json = gson.toJson(user);
            userObj = http.patch("/api/user/{id}/", json);

    }

    // Toggles SN in the followed devices: removes it if already followed, otherwise adds it.
    public boolean followDevice(String SN, boolean add)
            throws BsApiErrorException {
        // The add flag is not read; the current list alone decides whether SN is added or removed.
        HttpResult<String> result = new HttpResult<String>();
        try {
            // The current list comes from the server, and fetchProfile also refreshes the cached
            // follow and owner arrays; if that fetch fails, its exception propagates from here.
            String[] followed = this.fetchProfile().getFollowed_devices();
            JSONArray dssn = new JSONArray();
            boolean wasFollowed = false;
            String[] devices = followed;
            int count = followed.length;

            // Copies every serial except SN. For example, followed [A, B] with SN B gives [A] and
            // wasFollowed true, while SN C gives [A, B] and then C is appended.
            for (int index = 0; index < count; ++index) {
                String tSN = devices[index];
                if (tSN.equals(SN)) {
                    wasFollowed = true;
                } else {
                    dssn.put(tSN);
                }
            }
            if (!wasFollowed) {
                dssn.put(SN);
            }
            JSONObject body = new JSONObject();
            body.put("followed_devices", dssn);
            // The full replacement list is sent, not a single addition or removal.
            result = http.patch("/api/user/{id}/", body.toString());
            JSONObject user = new JSONObject((String) result.getRetObject());
            if (result.getStatusCode() == HttpStatus.OK) {
                Gson gson = new Gson();
                UserProfile userObj = gson
                        .fromJson(user.toString(), UserProfile.class);
                result.setSuccess(true);
                // The cache takes the list echoed back by the server, and the posted event is true
                // when SN was just added, false when it was removed.
                UserSessionCache.setFollowArray(userObj.getFollowed_devices());
                EventBus.getDefault().post(
                        new TextFlagParam(SN, !wasFollowed));
            } else if (result.getStatusCode() == HttpStatus.BAD_REQUEST) {
                result.setSuccess(false);
                if (!user.isNull("followed_devices")) {
                    result.setErrorMsg(user.getString("followed_devices"));
                } else {
                    result.setErrorMsg(this.unspecifiedErrorMsg);
                }
            }
        } catch (JSONException e) {
            result.setSuccess(false);
            result.setErrorMsg(this.genericErrorMsg);
            e.printStackTrace();
        }
        if (!result.isSuccess()) {
            throw new BsApiErrorException(result.getErrorMsg());
        }
        return true;
    }

    /**
     * Returns the auth token on a 200 reply. A 400 reply carries the non_field_errors text if
     * present. The token is returned but not stored here.
     */
    public String login(String username, String password)
            throws BsApiErrorException {
        HttpResult<String> result = new HttpResult<String>();
        JSONObject body = new JSONObject();
        try {
            body.put("username", username);
            body.put("password", password);
            result = http.post("/auth/login/", body.toString(), true);
            JSONObject idJson = new JSONObject(result.getRetObject());
            if (result.getStatusCode() == HttpStatus.OK) {
                if (idJson.isNull("auth_token")) {
                    result.setErrorMsg("Null access token");
                    result.setSuccess(false);
                } else {
                    result.setRetObject(idJson.getString("auth_token"));
                    result.setSuccess(true);
                }
            } else if (result.getStatusCode() == HttpStatus.BAD_REQUEST) {
                result.setSuccess(false);
                if (!idJson.isNull("non_field_errors")) {
                    result.setErrorMsg(idJson.getString("non_field_errors"));
                }
            }
        } catch (JSONException e) {
            result.setErrorMsg(this.genericErrorMsg);
            result.setSuccess(false);
            e.printStackTrace();
        }
        if (!result.isSuccess()) {
            throw new BsApiErrorException(result.getErrorMsg());
        }
        return (String) result.getRetObject();
    }

    /**
     * The GET runs outside the try, so only JSON parsing is guarded. On a 200 reply the body is
     * mapped to UserProfile and both device lists are cached. The mapped profile is returned only
     * when the result is successful; otherwise the method throws with the result's message.
     */
    public UserProfile fetchProfile() throws BsApiErrorException {
        UserProfile user = new UserProfile();
        HttpResult<String> result = http.get("/api/user/{id}/", "");
        try {
            if (result.getStatusCode() == HttpStatus.OK) {
                JSONObject json = new JSONObject((String) result.getRetObject());
                Gson gson = new Gson();
                user = gson.fromJson(json.toString(), UserProfile.class);
                UserSessionCache.setFollowArray(user.getFollowed_devices());
                UserSessionCache.setOwnerArray(user.getOwned_devices());
                result.setSuccess(true);
            }
        } catch (JSONException e) {
            result.setErrorMsg(this.genericErrorMsg);
            result.setSuccess(false);
            e.printStackTrace();
        }
        if (!result.isSuccess()) {
            throw new BsApiErrorException(result.getErrorMsg());
        }
        return user;
    }

    public boolean setMOrKm(boolean mOrKm) throws BsApiErrorException {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("m_or_km", mOrKm);
            return patchUser(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean setNickname(String nickname) throws BsApiErrorException {
        try {
            JSONObject e = new JSONObject();
            e.put("nickname", nickname);
            return patchUser(e);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shared by the single-field setters. It PATCHes the given object to the user endpoint and
     * reports the outcome as a boolean instead of throwing; any exception along the way yields
     * false.
     */
    public boolean patchUser(JSONObject jsonObject) {
        HttpResult<String> httpResult = new HttpResult<String>();
        try {
            httpResult = this.http.patch("/api/user/{id}/", jsonObject.toString());
            // The reply is parsed only as a check, so a non-JSON body fails the call even on a 200
            // status.
            JSONObject user = new JSONObject((String) httpResult.getRetObject());
            if (httpResult.getStatusCode() == HttpStatus.OK) {
                httpResult.setSuccess(true);
            } else if (httpResult.getStatusCode() == HttpStatus.BAD_REQUEST) {
                httpResult.setSuccess(false);
                httpResult.setErrorMsg(this.unspecifiedErrorMsg);
            }
        } catch (Exception e) {
            httpResult.setErrorMsg(this.genericErrorMsg);
            httpResult.setSuccess(false);
            e.printStackTrace();
        }
        if (!httpResult.isSuccess()) {
            return false;
        }
        return true;
    }

    /**
     * Patches the avatar, stores it in the session cache on a 200 reply, and returns true or
     * throws.
     */
    public boolean setAvatar(String avatar)
            throws BsApiErrorException {
        HttpResult<String> result = new HttpResult<String>();
        try {
            JSONObject body = new JSONObject();
            body.put("avatar", avatar);
            result = http.patch("/api/user/{id}/", body.toString());
            JSONObject user = new JSONObject((String) result.getRetObject());
            if (result.getStatusCode() == HttpStatus.OK) {
                result.setSuccess(true);
                UserSessionCache.setUserAvatar(avatar);
            }
        } catch (JSONException e) {
            result.setSuccess(false);
            result.setErrorMsg(this.genericErrorMsg);
            e.printStackTrace();
        }
        if (!result.isSuccess()) {
            throw new BsApiErrorException(result.getErrorMsg());
        }
        return true;
    }

    /**
     * Same single-field pattern as the other setters, for tl_notify.
     */
    public boolean setTlNotify(boolean tl_notify) throws BsApiErrorException {
        try {
            JSONObject e = new JSONObject();
            e.put("tl_notify", tl_notify);
            return this.patchUser(e);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
