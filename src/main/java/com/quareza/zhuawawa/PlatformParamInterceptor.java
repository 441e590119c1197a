package com.quareza.zhuawawa;

import java.io.IOException;

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.u;
import okhttp3.v;

final class PlatformParamInterceptor implements v {
    @Override
    public ad intercept(v.a_2 chain) throws IOException {
        ab origin = chain.a();
        u url = origin.a().o().a("platformType", "ANDROID").c();
        ab request = origin.f().a(url).b();
        ad response = chain.a(request);
        return response;
    }

    public static final PlatformParamInterceptor INSTANCE = new PlatformParamInterceptor();
}
