/*
 * OkHttp interceptor that adds the stored cookie as a Cookie header to each outgoing request and
 * exposes one shared instance.
 */
package com.quareza.zhuawawa;

import android.text.TextUtils;

import common.UserManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class CookieAttachInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String cookie = UserManager.INSTANCE.getCookie();
        // When the stored cookie is null or empty, the original request goes on untouched.
        Request request = !TextUtils.isEmpty(cookie)?chain.request().newBuilder().addHeader("Cookie", cookie).build():chain.request();
        return chain.proceed(request);
    }

    public static final CookieAttachInterceptor INSTANCE = new CookieAttachInterceptor();
}
