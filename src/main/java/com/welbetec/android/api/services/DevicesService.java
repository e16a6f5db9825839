/*
 * Retrofit declarations for the device endpoints. They cover recent comments, archive followers,
 * device details and hourly data, free-form search, the user's device list and map markers, and
 * creating, patching and deleting a device.
 */
package com.welbetec.android.api.services;

import com.welbetec.android.api.entity.UserDeviceList;
import com.welbetec.android.api.json.AddressResponse;
import com.welbetec.android.model.ArchiveDevice;
import com.welbetec.android.model.Comments;
import com.welbetec.android.model.DeviceInForPatch;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HistoryBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

import java.util.List;

public interface DevicesService {

    @GET("devc/danmaku/latest/")
    Call<List<Comments>> getGlobalBuzzLatest();

    /**
     * Path placeholders are filled from the annotated argument; for example, getArchiveDevice("7")
     * requests api/user/7/archive_device_followers.
     */
    @GET("api/user/{UserID}/archive_device_followers")
    Call<ArchiveDevice> getArchiveDevice(@Path("UserID") String userID);

    @GET("api/skydevice/{DeviceID}/show_me_new/")
    Call<DeviceInfo> getDeviceDetail(@Path("DeviceID") String deviceid);

    @GET("api/skydevice/{DeviceID}/hourly_skydata/")
    Call<List<HistoryBean>> getHourlyData(@Path("DeviceID") String deviceid);

    @GET
    Call<String> searchDevice(@Url String s);

    @Headers("Cache-Control: no-cache")
    @GET("api/user/{id}/device_list/")
    Call<UserDeviceList> getUserDeviceList();

    @PATCH("api/skydevice/{DeviceID}/")
    Call<AddressResponse> patchSky(@Path("DeviceID") String DeviceID, @Body DeviceInForPatch deviceInForPatch);

    @POST("api/skydevice/")
    Call<AddressResponse> addSky(@Body DeviceInForPatch skyInfo);

    @DELETE("api/skydevice/{DeviceID}/")
    Call<AddressResponse> deleteSky(@Path("DeviceID") String DeviceID);

    /**
     * The query string is fixed in the path, so every call sends all=test.
     */
    @GET("api/skydevice/find_me/?all=test")
    Call<List<DeviceInfo>> getMapMarkers();

}
