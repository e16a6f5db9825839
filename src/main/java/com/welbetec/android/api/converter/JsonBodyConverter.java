/*
 * Reads a whole response body as text and parses it into an AddressResponse wrapper.
 */
package com.welbetec.android.api.converter;

import com.welbetec.android.api.json.AddressResponse;

import retrofit2.Converter;

import java.io.IOException;

import okhttp3.ResponseBody;

public class JsonBodyConverter implements Converter<ResponseBody, AddressResponse> {

    public final static JsonBodyConverter INSTANCE = new JsonBodyConverter();

    @Override
    public AddressResponse convert(ResponseBody mValue) {
        // A read failure is printed and replaced by a parse of an empty input, so an IOException
        // from reading never reaches the caller.
        try {
            return AddressResponse.parse(mValue.string());
        } catch (IOException e) {
            e.printStackTrace();
            return AddressResponse.parse("");
        }
    }

}
