package com.quareza.zhuawawa;

import a.g.e;

import android.text.TextUtils;

import com.quareza.zhuawawa.util.CookieStore;

import java.io.IOException;
import java.util.List;

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.v;

final class CookieSaveInterceptor implements v {
    @Override
    public ad intercept(v.a_2 chain) throws IOException {
        ab request = chain.a();
        ad response = chain.a(request);
        List<String> cookies = response.a("Set-Cookie");
        if(cookies != null && cookies.size() > 0) {
            int size = cookies.size();
            String cookie = "";
            // keep the last cookie carrying the portal session id
            for (int i = 0; i < size; i++) {
                // A later matching header overwrites an earlier one.
                if (e.a((CharSequence) cookies.get(i), (CharSequence) "platform-portal-sid", false, 2, null)) {
                    cookie = cookies.get(i);
                }
            }

            // If no Set-Cookie header matches, the stored cookie is left as it was rather than
            // cleared.
            if(!TextUtils.isEmpty((CharSequence)cookie)) {
                CookieStore.INSTANCE.saveCookie(cookie);
            }
        }

        return response;
    }

    public static final CookieSaveInterceptor INSTANCE = new CookieSaveInterceptor();
}
