/*
 * OkHttp interceptor that appends platformType=ANDROID to each request URL and passes the
 * rewritten request on down the chain.
 */
package com.quareza.zhuawawa;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class PlatformParamInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request origin = chain.request();
        // addQueryParameter appends rather than replaces, so a URL that already has platformType
        // ends up with it twice.
        HttpUrl url = origin.url().newBuilder().addQueryParameter("platformType", "ANDROID").build();
        Request request = origin.newBuilder().url(url).build();
        return chain.proceed(request);
    }

    public static final PlatformParamInterceptor INSTANCE = new PlatformParamInterceptor();
}
