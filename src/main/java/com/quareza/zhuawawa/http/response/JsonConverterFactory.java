/*
 * Plugs into Retrofit as a converter factory that accepts every request and response type.
 * Requests are sent as the argument's string form under a JSON media type, and responses are
 * parsed into an org.json JSONObject. Neither method inspects its type, so this factory answers
 * for every type it is asked about.
 */
package com.quareza.zhuawawa.http.response;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

import okhttp3.ResponseBody;
import okhttp3.RequestBody;

/**
 * json转换
 */

public class JsonConverterFactory extends Converter.Factory {

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // Matches any parameter type, so each argument's toString() must already produce the JSON
        // text to send.
        return new JsonRequestBodyConverter<>();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {

        // Matches any return type, but every response is produced as a JSONObject.
        return new JsonResponseBodyConverter<>();
    }
}
