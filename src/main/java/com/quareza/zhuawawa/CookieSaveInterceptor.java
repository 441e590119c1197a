/*
 * OkHttp interceptor that lets the request proceed, then scans the response's Set-Cookie headers
 * and saves the matching cookie through UserManager; the response itself is returned unchanged.
 */
package com.quareza.zhuawawa;

import android.text.TextUtils;

import common.UserManager;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class CookieSaveInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        List<String> cookies = response.headers("Set-Cookie");
        if(cookies != null && cookies.size() > 0) {
            int size = cookies.size();
            String cookie = "";
            // keep the last cookie carrying the portal session id
            for (int i = 0; i < size; i++) {
                if (cookies.get(i).contains("platform-portal-sid")) {
                    cookie = cookies.get(i);
                }
            }

            // When no header matched, saveCookie is not called, so whatever cookie was stored
            // before stays in place.
            if(!TextUtils.isEmpty(cookie)) {
                UserManager.INSTANCE.saveCookie(cookie);
            }
        }

        return response;
    }

    public static final CookieSaveInterceptor INSTANCE = new CookieSaveInterceptor();
}
