package com.welbetec.android.api.services;

import com.welbetec.android.api.json.AddressResponse;

import g.b_2;
import g.q.f_2;
import g.q.s;

public interface ThirdPartyService {

    /**
     * The full URL points at the Google geocoding endpoint, not at the app's own API paths.
     */
    @f_2("https://maps.google.com/maps/api/geocode/json?sensor=false&key=YOUR_API_KEY")
    b_2<AddressResponse> getAddressByLatlng(@s("latlng") String name);

    @f_2("https://maps.google.com/maps/api/geocode/json?sensor=false&key=YOUR_API_KEY")
    b_2<AddressResponse> getLatlngByAddress(@s("address") String address);

}
