/*
 * Converts a response body to its full text; an IOException from reading propagates to Retrofit as
 * a failed call.
 */
package com.welbetec.android.api.converter;

import retrofit2.Converter;

import java.io.IOException;

import okhttp3.ResponseBody;

public class StringBodyConverter implements Converter<ResponseBody, String> {

    public final static StringBodyConverter INSTANCE = new StringBodyConverter();

    @Override
    public String convert(ResponseBody value) throws IOException {
        return value.string();
    }
}
