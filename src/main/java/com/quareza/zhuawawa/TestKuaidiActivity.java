/*
 * Activity that sets a layout in initView, then in initData replaces it with a WebView built in
 * code and loads a page under KUAIDI_PAGE_URL with fixed type and postid values. In the same step
 * it builds an OkHttp client from the platform, cookie and logging interceptors, adds one more
 * logger, and enqueues a GET whose JSON reply KuaidiCallback parses. findCachedView memoises view
 * lookups by id, and the nested adapter binds list entries of the parsed bean to item rows.
 */
package com.quareza.zhuawawa;

import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import app.base.BaseActivity;
import com.quareza.zhuawawa.bean.KuaidiBean;
import com.quareza.zhuawawa.http.common.CommonApi;
import app.common.BackgroundStyler;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public final class TestKuaidiActivity extends BaseActivity {
    private final String appId = "YOUR_APP_ID";
    private final String appKey = "YOUR_APP_KEY";
    /**
     * Created on first use by findCachedView; maps boxed view ids to the views found for them.
     */
    private HashMap viewCache;

    /**
     * Returns a map with the code, URI-encoded, under the key "no"; for example 211551444054 holds
     * only digits, so encoding leaves it unchanged.
     */
    private final HashMap<String, String> buildRequestParams(final String shipperCode, final String code) {
        String metaData = "{'OrderCode':'','ShipperCode':'" + shipperCode + "','LogisticCode':'" + code + "'}";
        Map params = new HashMap();
        String encode = Uri.encode(code);
        params.put("no", encode);
        return (HashMap) params;
    }

    /**
     * Interceptors run in the order added: the query parameter is appended first, the cookie saver
     * wraps the rest, and the cookie attacher runs inside it, so a cookie saved from this response
     * is attached only to later requests.
     */
    private final OkHttpClient.Builder createHttpClient() {
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder okhttpBuilder = client.newBuilder();
        okhttpBuilder.interceptors().add(PlatformParamInterceptor.INSTANCE);
        okhttpBuilder.interceptors().add(CookieSaveInterceptor.INSTANCE);
        okhttpBuilder.interceptors().add(CookieAttachInterceptor.INSTANCE);
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        logger.setLevel(HttpLoggingInterceptor.Level.NONE);
        okhttpBuilder.addInterceptor(logger);
        // The builder is returned instead of a client so callers can add interceptors before
        // building, as initData does.
        return okhttpBuilder;
    }

    /**
     * A null result from findViewById is cached too, but a null hit counts as a miss, so that id
     * is looked up again on the next call.
     */
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @Override
    public void initView() {
        this.setLayoutResId(R.layout.activity_kuaidi);
    }

    @Override
    public void initData() {
        super.initData();

        // The WebView is created with this activity as its context.
        WebView webview = new WebView(this);
        // Replaces the layout from initView as the content view, after super.initData has
        // already run on it.
        this.setContentView(webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        String url = CommonApi.KUAIDI_PAGE_URL + "index_all.html?type=" + "百世汇通" + "&postid=" + "211551444054";
        webview.loadUrl(url);

        HashMap params = this.buildRequestParams("HTKY", "211551444054");

        OkHttpClient.Builder client = this.createHttpClient();

        FormBody.Builder bodyKv = new FormBody.Builder();

        Map mapHead = new HashMap();
        mapHead.put("Authorization","APPCODE " + "YOUR_APPCODE");

        Map params_ = new HashMap();
        params_.put("no", "462587770684");
        params_.put("type", "zto");

        // The number travels in the query string along with an APPCODE Authorization header; as a
        // GET, the request carries no body.
        Request request = new Request.Builder().url(CommonApi.KUAIDI_BASE_URL + "kdwlcx?no=462587770684")
                .addHeader("Content-Type","application/json; charset=utf-8")
                .addHeader("Authorization", "APPCODE " + "YOUR_APPCODE")
                .addHeader("Accept", "*/*")
                .get().build();

        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        logger.setLevel(HttpLoggingInterceptor.Level.NONE);
        client.addInterceptor(logger);

        // enqueue runs the call on OkHttp's dispatcher threads, so KuaidiCallback runs off the
        // main thread.
        client.build().newCall(request).enqueue(new KuaidiCallback());
    }

    /**
     * Binds each list entry's status text to the location view and styles the status_circle view
     * through BackgroundStyler with main_color and 10.0f.
     */
    public static final class KuidiAdapter extends BaseQuickAdapter<KuaidiBean.ResultBean.ListBean, BaseViewHolder> {
        private KuidiAdapter() {
            super(R.layout.kuaidi_item);
        }

        @Override
        public void convert(BaseViewHolder holder, KuaidiBean.ResultBean.ListBean listBean) {
            TextView view = holder.getView(R.id.location);
            view.setText(listBean.getStatus());
            View statusCircle = holder.getView(R.id.status_circle);
            BackgroundStyler.INSTANCE.applyRoundedBackground(statusCircle, R.color.main_color, 10.0f);
        }

        /**
         * The private constructor limits instances to this shared one.
         */
        public static final KuidiAdapter INSTANCE = new KuidiAdapter();
    }
}
