/*
 * Shows one image full screen. initViews reads the "parm" extra and, if it doesn't start with
 * "http", puts CommonApi.QI_NIU_BASE_URL in front of it before loading it into imgparm. From
 * Lollipop on, initData lays the content out behind a transparent status bar. The back key closes
 * the activity.
 */
package com.quareza.zhuawawa.me;

import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.http.common.CommonApi;
import com.quareza.zhuawawa.play.BaseActivity;

import app.common.AppUtils;
import app.common.ImageLoaderHelper;

public class TopDetailActivity extends BaseActivity {
    @BindView(R.id.img_parm)
    ImageView imgparm;
    private   String imageUrl="";
    private int flag=0;
    private String defaultImageUrl= AppUtils.rootDir;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: the activity finishes and true stops further handling of the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Lets content be drawn under the status bar while the layout stays stable; together
            // with the transparent color the image fills the top of the screen.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void initViews() {
        imageUrl=getIntent().getStringExtra("parm");
        // With no extra, imageUrl stays null and no image is loaded.
        if (imageUrl!=null){
            // "pic.png" becomes the base URL followed by "pic.png"; any value starting with
            // "http", "https" included, is used as it is.
            if (!imageUrl.startsWith("http"))
                imageUrl= CommonApi.QI_NIU_BASE_URL+imageUrl;
            ImageLoaderHelper.getInstance().loadImageWithDefaults(context,imageUrl,imgparm);
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_top_detail;
    }
}
