package com.welbetec.android.api.services;

import com.welbetec.android.api.json.AddressResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ThirdPartyService {

    /**
     * Relative to the geocoding base (string geocodeBaseUrl), not to the app's own API.
     */
    @GET("maps/api/geocode/json?sensor=false&key=YOUR_API_KEY")
    Call<AddressResponse> getAddressByLatlng(@Query("latlng") String name);

    @GET("maps/api/geocode/json?sensor=false&key=YOUR_API_KEY")
    Call<AddressResponse> getLatlngByAddress(@Query("address") String address);

}
