/*
 * Records a WeChat-member status with the server when the screen opens, then shows one QR-code
 * image. The image is picked at random from a comma-separated list that one of two endpoints
 * returns. initViews reads the "wechatid" extra and sends the status request. initData sets up the
 * header, the status bar and the QR-code request, using the wechatId value that initViews stored.
 * Server failures only show a toast for the status call and are ignored for the image calls.
 */
package com.quareza.zhuawawa.me;

import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.http.RetrofitService;
import com.quareza.zhuawawa.http.common.CommonApi;
import com.quareza.zhuawawa.http.response.HttpResult;
import com.quareza.zhuawawa.http.response.MyCallback;
import com.quareza.zhuawawa.me.bean.Empty;
import com.quareza.zhuawawa.me.bean.KefuBean;
import com.quareza.zhuawawa.play.BaseActivity;

import java.util.Random;

import app.common.AppUtils;
import app.common.ImageLoaderHelper;
import app.common.ToastUtils;

public class AddWechatActivity extends BaseActivity {
    @BindView(R.id.txt_invitation_code)
    TextView txtInvitationCode;
    @BindView(R.id.txt_reward)
    TextView txtReward;
    @BindView(R.id.img_qrcode)
    ImageView imgQrCode;
    @BindView(R.id.tv_mine_title)
    TextView tv_mine_title;
    @BindView(R.id.iv_mine_back)
    ImageView iv_mine_back;
    @BindView(R.id.mine_tv_loginout)
    TextView mine_tv_loginout;
    /**
     * Set from the "wechatid" extra in initViews, or 0 when the extra is absent; initData only
     * compares it with 1 to choose the QR-code endpoint.
     */
    private int wechatId = 0;
    private int statusFlag = 0;
    private String defaultValue = AppUtils.rootDir;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_wechat;
    }

    @Override
    protected void initViews() {
        wechatId = getIntent().getIntExtra("wechatid", 0);
        // Posts status "1" through the uncached API. A success reply is ignored, and only a
        // failure that carries a message is shown as a toast.
        insertWechat("1");
    }

    private void insertWechat(String status) {
        RetrofitService.INSTANCE.createAPINoCache()
                .insertWechatMember(status)
                .enqueue(new MyCallback<Empty, HttpResult<Empty>>() {
            @Override
            public void onSuccess(Empty data) {
            }

            @Override
            public void onAutoLogin() {

            }

            @Override
            public void onFailed(HttpResult.ErrorCtx errorCtx) {
                if (errorCtx != null && errorCtx.getErrorMsg() != null)
                    ToastUtils.showToast(errorCtx.getErrorMsg());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {
        tv_mine_title.setText("添加官微");
        iv_mine_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The second header text also only closes the screen.
        mine_tv_loginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On API 21 and later the layout extends behind a transparent status bar, so content is
        // drawn from the top of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Only the value 1 selects getKefuerweima; 0 (no extra) and every other value use
        // getKefuerweima1. Both replies are handled the same way.
        if (wechatId == 1) {
            RetrofitService.INSTANCE.createAPI()
                    .getKefuerweima()
                    .enqueue(new MyCallback<KefuBean, HttpResult<KefuBean>>() {
                @Override
                public void onSuccess(KefuBean data) {
                    if (data == null) {
                        return;
                    }
                    String value = data.getValue();
                    // The value is a comma-separated list of image names or URLs. split drops
                    // trailing empty strings, so a value made only of commas, such as ",,", gives
                    // an empty array and the fallback name below is used.
                    String[] arr = value.split(",");

                    String url;
                    if (arr.length > 0) {
                        // Picks one entry at random each time the screen opens; for example, three
                        // entries give an index of 0, 1 or 2.
                        int index = new Random().nextInt(arr.length);
                        url = arr[index];
                    } else {
                        url = "xszww01A.png";
                    }
                    // Relative names get the storage base URL put in front; anything starting with
                    // "http", including https, is used unchanged.
                    if (!url.startsWith("http")) {
                        url = CommonApi.QI_NIU_BASE_URL + url;
                    }
                    ImageLoaderHelper.getInstance().loadImageWithDefaults(context, url, imgQrCode);
                }

                @Override
                public void onAutoLogin() {

                }

                @Override
                public void onFailed(HttpResult.ErrorCtx errorCtx) {
                }
            });
        } else {
            RetrofitService.INSTANCE.createAPI()
                    .getKefuerweima1()
                    .enqueue(new MyCallback<KefuBean, HttpResult<KefuBean>>() {
                @Override
                public void onSuccess(KefuBean data) {
                    if (data == null) {
                        return;
                    }
                    String value = data.getValue();
                    String[] arr = value.split(",");

                    String url;
                    if (arr.length > 0) {
                        int index = new Random().nextInt(arr.length);
                        url = arr[index];
                    } else {
                        url = "xszww01A.png";
                    }
                    if (!url.startsWith("http")) {
                        url = CommonApi.QI_NIU_BASE_URL + url;
                    }
                    ImageLoaderHelper.getInstance().loadImageWithDefaults(context, url, imgQrCode);
                }

                @Override
                public void onAutoLogin() {

                }

                @Override
                public void onFailed(HttpResult.ErrorCtx errorCtx) {

                }
            });
        }

    }
}
