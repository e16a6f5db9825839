package com.welbetec.android.api.converter;

import com.welbetec.android.api.json.AddressResponse;

import g.e_2;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Parses the whole body leniently, so callers get an AddressResponse even when the body is not
 * valid JSON.
 */
public class JsonBodyConverter implements e_2<ResponseBody, AddressResponse> {

    public final static JsonBodyConverter INSTANCE = new JsonBodyConverter();

    @Override
    public AddressResponse a(ResponseBody mValue) {
        try {
            return AddressResponse.parse(mValue.string());
        } catch (IOException e) {
            e.printStackTrace();
            return AddressResponse.parse("");
        }
    }

}
