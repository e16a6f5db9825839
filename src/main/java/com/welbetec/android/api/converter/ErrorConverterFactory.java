package com.welbetec.android.api.converter;

import com.welbetec.android.api.json.AddressResponse;

import g.e_2;
import g.m;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public class ErrorConverterFactory extends e_2.a_2 {

    public final static ErrorConverterFactory INSTANCE = new ErrorConverterFactory();

    public static ErrorConverterFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Matches only the exact class AddressResponse; every other type, including subclasses, gets
     * null.
     */
    @Override
    public e_2<ResponseBody, ?> a(Type type, Annotation[] annotations, m retrofit) {
        if (type == AddressResponse.class) {
            return JsonBodyConverter.INSTANCE;
        }
        return null;
    }
}
