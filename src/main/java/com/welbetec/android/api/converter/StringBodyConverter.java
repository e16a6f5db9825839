package com.welbetec.android.api.converter;

import g.e_2;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Unlike JsonBodyConverter, a read failure here propagates to the caller as an IOException.
 */
public class StringBodyConverter implements e_2<ResponseBody, String> {

    public final static StringBodyConverter INSTANCE = new StringBodyConverter();

    @Override
    public String a(ResponseBody value) throws IOException {
        return value.string();
    }
}
