/*
 * Checks the phone-binding screen for a user signed in through a QQ account that has no phone.
 * signInByQQ logs in and stores the user before each screen is launched. The tests then drive the
 * code button and the bind button through the shared LoginActivityTest helpers, and confirm a bind
 * on the server by looking up that account's user and its mobile.
 */
package com.quareza.zhuawawa.login;

import com.quareza.zhuawawa.AppTestCase;
import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.hpage.MainActivity;
import com.quareza.zhuawawa.http.RetrofitService;
import com.quareza.zhuawawa.http.response.HttpResult;
import com.quareza.zhuawawa.http.response.MyCallback;
import com.quareza.zhuawawa.hpage.bean.PersonalBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import common.UserManager;

import static com.quareza.zhuawawa.login.LoginActivityTest.started;
import static com.quareza.zhuawawa.login.LoginActivityTest.text;
import static com.quareza.zhuawawa.login.LoginActivityTest.toastAfterTap;
import static com.quareza.zhuawawa.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BindPhoneActivityTest extends AppTestCase {

    /** Signs in with a QQ account that has no phone, as LoginListActiviy does. */
    private void signInByQQ() {
        // onFailed and onAutoLogin do nothing, so only a successful reply saves the user and lets
        // the isLogin wait below end.
        RetrofitService.INSTANCE.createAPINoCache().thirdLogin("", "qq-9", "QQ", "", "QQ玩家")
                .enqueue(new MyCallback<PersonalBean, HttpResult<PersonalBean>>() {
                    @Override
                    public void onSuccess(PersonalBean bean) {
                        UserManager.INSTANCE.saveUserInfo(bean);
                    }

                    @Override
                    public void onFailed(HttpResult.ErrorCtx ctx) {
                    }

                    @Override
                    public void onAutoLogin() {
                    }
                });
        waitFor(UserManager.INSTANCE::isLogin);
    }

    @Test
    public void boundPhoneWithItsCodeOpensHome() {
        signInByQQ();
        BindPhoneActivity screen = launch(BindPhoneActivity.class, null).get();
        assertEquals("绑定手机号", text(screen, R.id.txt_title));
        type(screen, R.id.edt_login_name, "13700137000");
        screen.findViewById(R.id.get_verification_code).performClick();
        waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // While the resend countdown runs, the button shows seconds such as 59s and ignores taps.
        assertTrue(text(screen, R.id.get_verification_code).matches("\\d+s"));
        assertFalse(screen.findViewById(R.id.get_verification_code).isClickable());

        // The code typed is the last one the server issued to this number, so the bind succeeds.
        type(screen, R.id.edt_login_psw, server.lastSmsCode("13700137000"));
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), started(screen));
        // The server maps the key QQ:qq-9 to the signed-in user's id, so the bound mobile is read
        // from that user.
        int id = server.thirdAccounts.get("QQ:qq-9");
        assertEquals("13700137000", server.users.get(id).mobile);
    }

    @Test
    public void bindingRefusesBadInputAndAWrongCode() {
        signInByQQ();
        BindPhoneActivity screen = launch(BindPhoneActivity.class, null).get();
        // Each check is hit in turn: no phone, a nine-digit phone, then a valid phone with no
        // code; each one stops with its own toast.
        assertEquals("请输入手机号", toastAfterTap(screen, R.id.btn_login));
        type(screen, R.id.edt_login_name, "137001370");
        assertEquals("请输入正确的手机号", toastAfterTap(screen, R.id.get_verification_code));
        type(screen, R.id.edt_login_name, "13700137000");
        assertEquals("请输入验证码", toastAfterTap(screen, R.id.btn_login));

        // A code the server never issued is refused, and the user's mobile stays empty.
        type(screen, R.id.edt_login_psw, "000000");
        screen.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "绑定手机号失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", server.users.get(server.thirdAccounts.get("QQ:qq-9")).mobile);
    }
}
