package com.quareza.zhuawawa;

import a.c.b.f;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quareza.zhuawawa.base.BaseActivity;
import com.quareza.zhuawawa.bean.KuaidiBean;
import com.quareza.zhuawawa.util.CodeAndEncrypt;
import com.quareza.zhuawawa.util.ShapeHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ab;
import okhttp3.r;
import okhttp3.v;
import okhttp3.y;

public final class TestKuaidiActivity extends BaseActivity {
    private final String appId = "YOUR_APP_ID";
    private final String appKey = "YOUR_APP_KEY";
    private HashMap viewCache;

    /**
     * The returned map holds a single "no" entry whose value is the tracking number, URL-encoded
     * as UTF-8.
     */
    private final HashMap<String, String> buildRequestParams(final String shipperCode, final String code) {
        String metaData = "{'OrderCode':'','ShipperCode':'" + shipperCode + "','LogisticCode':'" + code + "'}";
        Map params = (Map) new HashMap();
        String encode = CodeAndEncrypt.urlEncoder("462587770684", "UTF-8");
        f.a(encode, "CodeAndEncrypt.urlEncoder(\"462587770684\", \"UTF-8\")");
        params.put("no", encode);
        return (HashMap) params;
    }

    private final y.a_2 createHttpClient() {
        y client = new y();
        y.a_2 okhttpBuilder = client.z();
        // The three interceptors are added in this order: the platform parameter goes on the URL
        // first, and the save step wraps the attach step, so it sees the response to a request
        // that already carries any stored cookie.
        okhttpBuilder.a().add(PlatformParamInterceptor.INSTANCE);
        okhttpBuilder.a().add(CookieSaveInterceptor.INSTANCE);
        okhttpBuilder.a().add(CookieAttachInterceptor.INSTANCE);
        okhttp3.a.a_2 logger = new okhttp3.a.a_2();
        // The logging level is NONE, so nothing from requests is logged, including the
        // Authorization header.
        logger.a(okhttp3.a.a_2.a_3.NONE);
        okhttpBuilder.a((v) logger);
        return okhttpBuilder;
    }

    @Override
    public View findCachedView(int id) {
        // The cache is created lazily on the first lookup.
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null from findViewById is cached as well, so any later lookup of that id calls
        // findViewById again.
        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @Override
    public void initLayout() {
        this.setLayoutRes(Integer.valueOf(R.layout.activity_kuaidi));
    }

    @Override
    public void initViews() {
        super.initViews();

        WebView webview = new WebView((Context)this);
        // Replaces the layout from initLayout as the content view, after super.initViews has
        // already run on it.
        this.setContentView((View)webview);
        WebSettings settings = webview.getSettings();
        f.a(settings, "webview.settings");
        settings.setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        String url = "https://m.kuaidi100.com/index_all.html?type=" + "百世汇通" + "&postid=" + "211551444054";
        webview.loadUrl(url);

        HashMap params = this.buildRequestParams("HTKY", "211551444054");

        y.a_2 client = this.createHttpClient();

        r.a_2 bodyKv = new r.a_2();

        Map mapHead = new HashMap();
        mapHead.put("Authorization","APPCODE " + "YOUR_APPCODE");

        Map params_ = new HashMap();
        params_.put("no", "462587770684");
        params_.put("type", "zto");

        // The tracking number travels in the query string; Authorization uses the "APPCODE "
        // scheme prefix before the code.
        ab request = new ab.a_2().a("http://kdwlcxf.market.alicloudapi.com/kdwlcx?no=462587770684")
                .a("Content-Type","application/json; charset=utf-8")
                .a("Authorization", "APPCODE " + "YOUR_APPCODE")
                .a("Accept", "*/*")
                .a().b();

        okhttp3.a.a_2 logger = new okhttp3.a.a_2();
        logger.a(okhttp3.a.a_2.a_3.NONE);
        client.a((v) logger);

        client.c().a(request).a(new KuaidiCallback());
    }

    /**
     * The constructor is private, so INSTANCE is the only adapter, and it binds kuaidi_item rows.
     */
    public static final class KuidiAdapter extends BaseQuickAdapter<KuaidiBean.ResultBean.ListBean, BaseViewHolder> {
        private KuidiAdapter() {
            super(R.layout.kuaidi_item);
        }

        @Override
        public void convert(BaseViewHolder holder, KuaidiBean.ResultBean.ListBean listBean) {
            TextView view = holder.getView(R.id.location);
            f.a((Object) view, "helper!!.getView<TextView>(R.id.location)");
            ((TextView) view).setText((CharSequence) listBean.getStatus());
            View view2 = holder.getView(R.id.status_circle);
            ShapeHelper shapeHelper = ShapeHelper.INSTANCE;
            f.a((Object) view2, "view");
            shapeHelper.setRoundBackground(view2, R.color.main_color, 10.0f);
        }

        public static final KuidiAdapter INSTANCE = new KuidiAdapter();
    }
}
