/*
 * Shows the user's invitation code over a poster background and a QR code supplied by the server,
 * and copies an invitation message containing the code to the clipboard. The code comes from the
 * intent extra, else from SpUtil storage, else from the myInvitationInfo request, which also
 * stores it for later visits. initData loads the poster and wires the tap-to-copy label.
 * onPostInit loads the QR code and the registration rule text that is appended to copied messages,
 * and it opens the login screen in place of this one when the server asks for re-login. onClick
 * also captures the whole window into share.png under shareDir.
 */
package com.quareza.zhuawawa.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.sharesdk.framework.Platform;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.http.RetrofitService;
import com.quareza.zhuawawa.http.common.CommonApi;
import com.quareza.zhuawawa.http.response.HttpResult;
import com.quareza.zhuawawa.http.response.MyCallback;
import com.quareza.zhuawawa.me.bean.InvitationMsgBean;
import com.quareza.zhuawawa.me.bean.MyInvitationInfoBean;
import com.quareza.zhuawawa.me.bean.ToptagBean;
import com.quareza.zhuawawa.play.BaseActivity;
import com.quareza.zhuawawa.splash.LoginListActiviy;

import java.io.File;
import java.io.FileOutputStream;

import app.common.AppUtils;
import app.common.ImageLoaderHelper;
import app.common.SpUtil;
import app.common.ToastUtils;

public class MyInvitationCodeActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.txt_invitation_code)
    TextView txtInvitationCode;
    @BindView(R.id.iv_poster_bg)
    ImageView ivPosterBg;

    @BindView(R.id.img_qrcode)
    ImageView imgQrCode;

    /**
     * Both copy actions read this when they run, so the copied text uses the current value,
     * including one set later by fetchInvitationCode.
     */
    private int invitationCode;
    private int cashShareFlag = 0;
    @BindView(R.id.ll_base)
    FrameLayout llBase;
    private String shareDir = AppUtils.rootDir;
    /**
     * Filled from the invitationMsg reply in onPostInit and appended to every copied invitation
     * message.
     */
    private String registerRule;

    @SuppressLint("NewApi")
    private Bitmap captureScreen(Activity mActivity) {
        // Reads the decor view's drawing cache, so the bitmap covers the whole window as currently
        // drawn; null is returned when the cache cannot be built.
        View view = mActivity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        if (null == bmp) {
            return null;
        }
        // Marking the bitmap opaque means the saved PNG carries no transparency.
        bmp.setHasAlpha(false);
        bmp.prepareToDraw();
        return bmp;
    }


    private void fetchInvitationCode() {
        // A stored code below 1 is treated as absent and triggers a request; otherwise the stored
        // value is used with no network call.
        if (SpUtil.getInt("invitationCode")<1){
            RetrofitService.INSTANCE.createAPINoCache()
                    .myInvitationInfo()
                    .enqueue(new MyCallback<MyInvitationInfoBean,HttpResult<MyInvitationInfoBean>>() {
                @Override
                public void onSuccess(MyInvitationInfoBean data) {
                    int code = data.getInvitationCode();
                    invitationCode = code;

                    txtInvitationCode.setText("截图分享朋友圈我的邀请码：" + code);
                    // Caching the code, count and bindCode lets later openings skip the request.
                    SpUtil.putInt("invitationCode", data.getInvitationCode());
                    SpUtil.putInt("invitationCount", data.getInvitationCount());
                    SpUtil.putInt("bindCode", data.getBindCode());
                }

                @Override
                public void onAutoLogin() {

                }

                @Override
                public void onFailed(HttpResult.ErrorCtx errorCtx) {
                    if (errorCtx != null&&errorCtx.getErrorMsg()!=null)
                        ToastUtils.showToast(errorCtx.getErrorMsg());
                }
            });
        }else {
            invitationCode = SpUtil.getInt("invitationCode");
            txtInvitationCode.setText("截图分享朋友圈我的邀请码：" + SpUtil.getInt("invitationCode"));
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_invitation_code;
    }

    @Override
    protected void initViews() {
        // A nonzero extra is used as is and nothing is fetched; 0, which is also the value when
        // the extra is absent, goes through fetchInvitationCode.
        invitationCode = getIntent().getIntExtra("invitationCode", 0);
        if (invitationCode == 0) {
            fetchInvitationCode();
        }
        cashShareFlag = getIntent().getIntExtra("isCatsh", 0);
    }

    private void saveShareImage(Bitmap bm) {
        // Nothing is written when external storage is not mounted, so share.png keeps any earlier
        // content or does not exist.
        if (isExternalStorageMounted()) {
            File dir = new File(shareDir);
            try {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(shareDir, "share.png");
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);
                // PNG is lossless, so the quality argument 100 has no effect; each call overwrites
                // the same share.png.
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                Log.i("Show", "" + e.toString());
            }
        }
    }

    /**
     * Trims the text before putting it on the clipboard, then shows the copied toast.
     */
    public static void copyToClipboard( String value, Context mContext) {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(value.trim());
        ToastUtils.showToast("复制成功快去粘贴吧");
    }

    @Override
    public void onClick(View v) {
        Bitmap bmp = captureScreen(this);
        saveShareImage(bmp);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // This path matches the file written by saveShareImage only if shareDir ends with a path
        // separator, because here the name is appended directly.
        shareParams.setImagePath(shareDir + "share.png");
        shareParams.setContentType(2);
        shareParams.setShareType(2);

        if (v == null) {
            return;
        }
        switch (v.getId()) {
            // Only ll_qq acts on the click: it copies the invitation message for the current code.
            case R.id.ll_qq:
                copyToClipboard("(给你送了50钻抓娃娃，打开http://invite.example/?agentCode="+invitationCode+"即可试玩)"+registerRule,context);
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    protected void initData() {

        // On API 21 and later the content is laid out behind a transparent status bar, so the
        // poster starts at the top of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        RetrofitService.INSTANCE.createAPI()
                .getYaoQingHaiBao()
                .enqueue(new MyCallback<ToptagBean, HttpResult<ToptagBean>>() {
            @Override
            public void onSuccess(ToptagBean data) {
                if (data == null) {
                    return;
                }
                String value = data.getValue();
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                // The poster value is always treated as a relative name and gets the base URL in
                // front. The QR-code link in onPostInit gets the prefix only when it lacks "http".
                String url = CommonApi.QI_NIU_BASE_URL + value;
                ImageLoaderHelper.getInstance().loadImage(MyInvitationCodeActivity.this, url,
                        ivPosterBg);
            }

            @Override
            public void onAutoLogin() {

            }

            @Override
            public void onFailed(HttpResult.ErrorCtx errorCtx) {

            }
        });

        // invitationCode holds the intent value, or the stored code; a fetched code replaces it
        // when the reply arrives.
        txtInvitationCode.setText("邀请码(点击复制)：" + invitationCode);
        txtInvitationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard( "(给你送了50钻抓娃娃，打开http://invite.example/?agentCode="+invitationCode+"即可抓娃娃)"+registerRule, context);
            }
        });
    }

    @Override
    protected void onPostInit() {
        RetrofitService.INSTANCE.createAPINoCache()
                .invitationMsg()
                .enqueue(new MyCallback<InvitationMsgBean, HttpResult<InvitationMsgBean>>() {
            @Override
            public void onSuccess(InvitationMsgBean data) {

                // registerRule is stored from these parameters even when the QR link is empty and
                // no image is loaded.
                InvitationMsgBean.InvitationParamBean invitationParam = data.getInvitationParam();
                invitationParam.getReward();
                invitationParam.getMaxThreshold();
                String qrCodeLink = invitationParam.getQrCodeLink();
                invitationParam.getInvitationRuleRecharge();
                registerRule = invitationParam.getInvitationRuleRegister();
                if (!TextUtils.isEmpty(qrCodeLink)) {
                    if (!qrCodeLink.startsWith("http")) {
                        qrCodeLink = CommonApi.QI_NIU_BASE_URL + qrCodeLink;
                    }
                    ImageLoaderHelper.getInstance().loadImage(((Activity) context), qrCodeLink, imgQrCode);
                }
            }

            @Override
            public void onAutoLogin() {
                // A re-login request sends the user to the login list and closes this screen.
                Intent intent = new Intent(context, LoginListActiviy.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(HttpResult.ErrorCtx errorCtx) {
                if (errorCtx != null&&errorCtx.getErrorMsg()!=null)
                    ToastUtils.showToast(errorCtx.getErrorMsg());
            }
        });
    }
}
