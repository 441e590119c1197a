package com.quareza.zhuawawa;

import android.text.TextUtils;

import com.quareza.zhuawawa.util.CookieStore;

import java.io.IOException;

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.v;

final class CookieAttachInterceptor implements v {
    @Override
    public ad intercept(v.a_2 chain) throws IOException {
        String cookie = CookieStore.INSTANCE.getCookie();
        // With no stored cookie the request goes out unchanged; otherwise it gets a Cookie header
        // carrying the stored value exactly as saved.
        ab request = !TextUtils.isEmpty((CharSequence)cookie)?chain.a().f().a("Cookie", cookie).b():chain.a();
        ad response = chain.a(request);
        return response;
    }

    public static final CookieAttachInterceptor INSTANCE = new CookieAttachInterceptor();
}
