/*
 * Wraps a value's toString() text in a request body labelled as UTF-8 JSON.
 */
package com.quareza.zhuawawa.http.response;

import java.io.IOException;

import retrofit2.Converter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * json转换
 */

public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public RequestBody convert(T value) throws IOException {
        // A null value throws NullPointerException here.
        return RequestBody.create(MEDIA_TYPE, value.toString());
    }
}
