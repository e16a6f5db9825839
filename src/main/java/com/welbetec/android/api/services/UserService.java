/*
 * Declares two overloads of the login POST: one sends a JSON object body, and the other sends
 * username and password as form fields.
 */
package com.welbetec.android.api.services;

import com.welbetec.android.api.json.AddressResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserService {
    @POST("auth/login/")
    Call<JsonObject> userLogin(@Body JsonObject jso);


    /**
     * HeaderInterceptor sends these requests without the Authorization header, because their URL
     * contains auth/login/.
     */
    @FormUrlEncoded
    @POST("auth/login/")
    Call<AddressResponse> userLogin(@Field("username") String username, @Field("password") String password);

}
