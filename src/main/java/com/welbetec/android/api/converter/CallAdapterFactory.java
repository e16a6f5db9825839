/*
 * Retrofit converter factory that turns a response body into its full text when the declared type
 * is exactly String, and declines every other type.
 */
package com.welbetec.android.api.converter;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public class CallAdapterFactory extends Converter.Factory {

    public final static CallAdapterFactory INSTANCE = new CallAdapterFactory();

    public static CallAdapterFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory cannot convert the type, so Retrofit tries
        // the next registered converter factory.
        if (type == String.class) {
            return StringBodyConverter.INSTANCE;
        }
        return null;
    }
}
