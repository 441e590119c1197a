/*
 * Reads the whole response body as text and parses it as a JSON object.
 */
package com.quareza.zhuawawa.http.response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

import okhttp3.ResponseBody;

/**
 * json转换
 */

public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // The cast is unchecked, so T must be JSONObject or a supertype; text that is not a
            // JSON object gives null.
            return (T) new JSONObject(value.string());
        } catch (JSONException e) {
        }
        return null;
    }
}
