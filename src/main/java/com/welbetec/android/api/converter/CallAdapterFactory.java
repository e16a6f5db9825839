package com.welbetec.android.api.converter;

import g.e_2;
import g.m;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public class CallAdapterFactory extends e_2.a_2 {

    public final static CallAdapterFactory INSTANCE = new CallAdapterFactory();

    public static CallAdapterFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Matches only the exact type String; every other type gets null.
     */
    @Override
    public e_2<ResponseBody, ?> a(Type type, Annotation[] annotations, m retrofit) {
        if (type == String.class) {
            return StringBodyConverter.INSTANCE;
        }
        return null;
    }
}
