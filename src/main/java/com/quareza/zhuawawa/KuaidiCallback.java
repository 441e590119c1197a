package com.quareza.zhuawawa;

import com.quareza.zhuawawa.bean.KuaidiBean;
import com.quareza.zhuawawa.util.JsonUtil;

import java.io.IOException;

import okhttp3.ad;
import okhttp3.ae;
import okhttp3.e;
import okhttp3.f;

public final class KuaidiCallback implements f {
    KuaidiCallback() {}

    @Override
    public void a(e call, IOException e) {

    }

    @Override
    public void a(e call, ad response) {
        if (response == null) {
            a.c.b.f.a();
        }

        // Only a successful response is parsed, and the result of fromJson is not kept.
        if (response.d()) {
            ae body = response.h();
            if (body == null) {
                a.c.b.f.a();
            }

            JsonUtil.fromJson(body.f(), KuaidiBean.class);
        }
    }
}
