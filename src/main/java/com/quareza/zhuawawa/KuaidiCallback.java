/*
 * OkHttp callback that parses a successful response body as JSON into a KuaidiBean; unsuccessful
 * responses and failures lead to no action.
 */
package com.quareza.zhuawawa;

import com.quareza.zhuawawa.bean.KuaidiBean;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class KuaidiCallback implements Callback {
    /**
     * Package-private constructor, so only classes in this package create instances.
     */
    KuaidiCallback() {}

    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            // string() reads the whole body into memory and can be called only once.
            new Gson().fromJson(body.string(), KuaidiBean.class);
        }
    }
}
