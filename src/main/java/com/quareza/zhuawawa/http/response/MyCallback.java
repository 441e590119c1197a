/*
 * Turns Retrofit's Callback into three outcomes: success with the unwrapped payload, a request to
 * log in again, or failure with an ErrorCtx. For a 2xx response, the body's errorCtx decides: null
 * means success, code "401" means re-login, and any other code is passed on as failure. For other
 * responses, the error body is parsed with Gson into an HttpResult. Network errors and failures
 * while reading that body become an ErrorCtx with code "-1".
 */
package com.quareza.zhuawawa.http.response;

import retrofit2.Response;
import retrofit2.Callback;
import retrofit2.Call;

import okhttp3.ResponseBody;

import com.google.gson.Gson;

/**
 * 自定义callback
 */

public abstract class MyCallback<K, T extends HttpResult<K>> implements Callback<T> {

    /**
     * 重新登录接口
     */
    public abstract void onAutoLogin();

    /**
     * 失败
     *
     * @param errorCtx
     */
    public abstract void onFailed(HttpResult.ErrorCtx errorCtx);

    /**
     * 成功
     *
     * @param data
     */
    public abstract void onSuccess(K data);

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Transport failures such as a timeout get code "-1" and carry the exception, but no
        // message.
        HttpResult.ErrorCtx errorCtx = new HttpResult.ErrorCtx();
        errorCtx.setErrorCode("-1");
        errorCtx.setThrowable(t);
        onFailed(errorCtx);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            T t = response.body();
            // A 2xx response with no body calls none of the three callbacks.
            if (t != null) {
                HttpResult.ErrorCtx errorCtx = t.getErrorCtx();
                // 成功
                if (errorCtx == null) {
                    // For example, a body with errorCtx null and resultData holding a list calls
                    // onSuccess with that list; resultData may itself be null.
                    onSuccess(t.getResultData());
                } else if ("401".equals(errorCtx.getErrorCode())) {
                    // 重新登录去
                    onAutoLogin();
                } else {
                    // 失败
                    onFailed(t.getErrorCtx());
                }
            }
        } else {
            // 服务器异常
            try {
                ResponseBody responseBody = response.errorBody();
                // A null error body calls no callback.
                if (responseBody != null) {
                    String jsonStr = responseBody.string();
                    // Parsed as the raw HttpResult class, so only the error context is used; empty
                    // or malformed text throws here or on the next line and ends up in the catch
                    // below.
                    HttpResult<K> bean = new Gson().fromJson(jsonStr, HttpResult.class);
                    onFailed(bean.getErrorCtx());
                }
            } catch (Exception e) {
                // Any failure while reading or parsing the error body is reported as code "-1"
                // with a fixed server-error message and the exception.
                HttpResult.ErrorCtx errorCtx = new HttpResult.ErrorCtx();
                errorCtx.setErrorCode("-1");
                errorCtx.setErrorMsg("服务器异常");
                errorCtx.setThrowable(e);
                onFailed(errorCtx);
            }

        }
    }
}
