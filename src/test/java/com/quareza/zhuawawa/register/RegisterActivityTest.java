/*
 * Drives the registration screen against the test server, using the login test's helpers to type
 * into fields, tap views and read toasts. One test goes from asking for an SMS code, through
 * registering, to the login screen, and then checks the stored password. The other checks the
 * order in which empty or bad input is refused before any request is sent. It then asks for a code
 * for a phone that the server already knows.
 */
package com.quareza.zhuawawa.register;

import com.quareza.zhuawawa.AppTestCase;
import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.quareza.zhuawawa.login.LoginActivityTest.started;
import static com.quareza.zhuawawa.login.LoginActivityTest.text;
import static com.quareza.zhuawawa.login.LoginActivityTest.toastAfterTap;
import static com.quareza.zhuawawa.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegisterActivityTest extends AppTestCase {

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        RegisterActivity screen = launch(RegisterActivity.class, null).get();
        assertEquals("快速注册", text(screen, R.id.tv_mine_title));
        type(screen, R.id.edt_register_name, "13700137000");
        screen.findViewById(R.id.txt_get_code).performClick();
        // The toast shows only after the server answers, so the test waits for it. The code button
        // must then show a countdown matching digits plus "s" instead of its label.
        waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(screen, R.id.txt_get_code).matches("\\d+s"));

        type(screen, R.id.edt_register_psw, "pw_1234");
        // The typed code is the one the server recorded for this phone, so registration passes
        // only if the screen sent that same phone.
        type(screen, R.id.edt_register_codeOrPsw, server.lastSmsCode("13700137000"));
        screen.findViewById(R.id.btn_register).performClick();
        // Success means three things: the login screen is started, a success toast shows, and the
        // server holds the new user with the typed password.
        assertEquals(LoginActivity.class.getName(), started(screen));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("pw_1234", server.userByMobile("13700137000").password);
    }

    @Test
    public void registerRefusesMissingInputAndAKnownPhone() {
        RegisterActivity screen = launch(RegisterActivity.class, null).get();
        // Each tap is refused with a toast naming the first bad field, in this order: no account,
        // a ten-digit number taken as a wrong phone, no password, then no code.
        assertEquals("请输入账号", toastAfterTap(screen, R.id.txt_get_code));
        assertEquals("请输入正确的手机号", toastAfterTap(screen, R.id.btn_register));
        type(screen, R.id.edt_register_name, "1380013800");
        assertEquals("请输入正确的手机号", toastAfterTap(screen, R.id.txt_get_code));
        type(screen, R.id.edt_register_name, "13800138000");
        assertEquals("请输入正确的密码", toastAfterTap(screen, R.id.btn_register));
        type(screen, R.id.edt_register_psw, "pw_1234");
        assertEquals("请输入验证码", toastAfterTap(screen, R.id.btn_register));
        // None of these refusals reached the server.
        assertTrue(server.requests.isEmpty());

        // A phone that is already registered gets no code, and the button stays as it was.
        screen.findViewById(R.id.txt_get_code).performClick();
        // Waits for the single request and for the loading bar to hide, so that the button text is
        // read only after the reply is handled.
        waitFor(() -> server.requests.size() == 1 && !screen.getLoadingBar().isShown());
        assertEquals("获取验证码", text(screen, R.id.txt_get_code));
        assertNull(server.lastSmsCode("13800138000"));
    }
}
