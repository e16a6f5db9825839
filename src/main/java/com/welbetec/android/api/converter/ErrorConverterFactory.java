/*
 * Retrofit converter factory that supplies the JSON converter only when the declared response type
 * is exactly AddressResponse, and declines every other type.
 */
package com.welbetec.android.api.converter;

import com.welbetec.android.api.json.AddressResponse;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public class ErrorConverterFactory extends Converter.Factory {

    public final static ErrorConverterFactory INSTANCE = new ErrorConverterFactory();

    public static ErrorConverterFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // This is an identity check on the Class object, so any other declared type falls through
        // to null and is left to other factories.
        if (type == AddressResponse.class) {
            return JsonBodyConverter.INSTANCE;
        }
        return null;
    }
}
