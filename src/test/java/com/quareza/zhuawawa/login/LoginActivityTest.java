/*
 * Tests the login screen in its two modes, code login and password login (switched by
 * btn_qiehuan), and holds the static helpers that the other login tests import. Each test types
 * into fields, taps buttons, and reads toasts, labels and the next started activity. Server-side
 * effects are checked through the test server's records. Input checks must stop before any
 * request, which the tests confirm by finding server.requests empty.
 */
package com.quareza.zhuawawa.login;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quareza.zhuawawa.AppTestCase;
import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.ResetApplication;
import com.quareza.zhuawawa.hpage.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import common.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clears earlier toasts so a stale one is not returned, then runs the main looper so work
     * posted by the click can show its toast; returns null when the tap raised none.
     */
    public static String toastAfterTap(Activity screen, int id) {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Waits until the screen has started another activity, then takes that intent off the queue,
     * so a second call sees only a later start.
     */
    public static String started(Activity screen) {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginByCodeKeepsTheUserAndOpensHome() {
        LoginActivity screen = launch(LoginActivity.class, null).get();
        assertEquals("手机号登录", text(screen, R.id.txt_title));
        type(screen, R.id.edt_login_name, "13700137000");
        // The answer is the phone's second digit, which for 13700137000 is 3.
        type(screen, R.id.edt_login_question, "3");
        screen.findViewById(R.id.get_verification_code).performClick();
        waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(screen, R.id.get_verification_code).matches("\\d+s"));
        assertFalse(screen.findViewById(R.id.get_verification_code).isClickable());

        type(screen, R.id.edt_login_psw, server.lastSmsCode("13700137000"));
        // A password typed during a code login is saved by the server as this user's password, as
        // the last assertion shows.
        type(screen, R.id.edt_login_mima, "newpw_1");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), started(screen));
        // Opening home also finishes the login screen.
        assertTrue(screen.isFinishing());
        assertEquals("13700137000", UserManager.INSTANCE.getUser().getMobile());
        assertTrue(UserManager.INSTANCE.getCookie().startsWith("platform-portal-sid="));
        assertEquals("newpw_1", server.userByMobile("13700137000").password);
    }

    @Test
    public void loginByPasswordShowsTheServersRefusal() {
        LoginActivity screen = launch(LoginActivity.class, null).get();
        // Switches to password mode, which relabels the second field.
        screen.findViewById(R.id.btn_qiehuan).performClick();
        assertEquals("输入密码", text(screen, R.id.lab2));
        type(screen, R.id.edt_login_name, "13800138000");
        type(screen, R.id.edt_login_psw, "abc124");
        screen.findViewById(R.id.btn_login).performClick();
        // The refusal text comes from the server; after it the button is clickable again and no
        // user is stored, so a retry can succeed.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.findViewById(R.id.btn_login).isClickable());
        assertNull(UserManager.INSTANCE.getUser());

        type(screen, R.id.edt_login_psw, "abc123");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), started(screen));
        assertEquals(server.userByMobile("13800138000").id, UserManager.INSTANCE.getUser().getUserId());
    }

    @Test
    public void anUntickedSavePasswordKeepsNoPassword() {
        LoginActivity screen = launch(LoginActivity.class, null).get();
        screen.findViewById(R.id.btn_qiehuan).performClick();
        // With the save-password option unticked by this tap, a successful login leaves loginPwd
        // empty in preferences.
        screen.findViewById(R.id.save_pwd_btn).performClick();
        type(screen, R.id.edt_login_name, "13800138000");
        type(screen, R.id.edt_login_psw, "abc123");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), started(screen));
        assertEquals("", ResetApplication.getPrefString("loginPwd", ""));
    }

    @Test
    public void codeRequestRefusesWrongInputAndUnlocksAfterItsCountdown() {
        LoginActivity screen = launch(LoginActivity.class, null).get();
        // Checks run in order: empty phone, ten-digit phone, missing answer, then a wrong answer
        // (8, where the second digit of 13800138000 is 3); none sends a request or starts the
        // countdown.
        assertEquals("请输入手机号", toastAfterTap(screen, R.id.get_verification_code));
        type(screen, R.id.edt_login_name, "1380013800");
        assertEquals("请输入正确的手机号", toastAfterTap(screen, R.id.get_verification_code));
        type(screen, R.id.edt_login_name, "13800138000");
        assertEquals("请答问题", toastAfterTap(screen, R.id.get_verification_code));
        type(screen, R.id.edt_login_question, "8");
        assertEquals("请输入手机号中第二个数字", toastAfterTap(screen, R.id.get_verification_code));
        assertTrue(server.requests.isEmpty());
        assertEquals("获取验证码", text(screen, R.id.get_verification_code));

        type(screen, R.id.edt_login_question, "3");
        screen.findViewById(R.id.get_verification_code).performClick();
        waitFor(() -> server.lastSmsCode("13800138000") != null);
        // Main-looper time is moved on by hand: at 55 seconds the button is still locked, and by
        // 65 it has reset, so the countdown ends in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertFalse(screen.findViewById(R.id.get_verification_code).isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("获取验证码", text(screen, R.id.get_verification_code));
        assertTrue(screen.findViewById(R.id.get_verification_code).isClickable());
    }

    @Test
    public void loginRefusesMalformedInputBeforeSending() {
        LoginActivity screen = launch(LoginActivity.class, null).get();
        type(screen, R.id.edt_login_name, "13800138000");
        type(screen, R.id.edt_login_psw, "12345");
        // In code mode the password field holds the code: five characters fail the length rule,
        // then a letter fails the digits-only rule.
        assertEquals("至少输入6位密码", toastAfterTap(screen, R.id.btn_login));
        type(screen, R.id.edt_login_psw, "12345a");
        assertEquals("验证码格式不正确，只能是数字", toastAfterTap(screen, R.id.btn_login));
        // With a valid code, an account that is neither a phone nor 6 to 20 word characters is
        // refused.
        type(screen, R.id.edt_login_name, "ab-12");
        type(screen, R.id.edt_login_psw, "123456");
        assertEquals("账号格式不正确，请输入手机号或6-20位字母、数字、下划线", toastAfterTap(screen, R.id.btn_login));

        // In password mode the password must be 6 to 20 letters, digits or underscores, so the
        // hyphen is refused.
        screen.findViewById(R.id.btn_qiehuan).performClick();
        type(screen, R.id.edt_login_name, "player_1");
        type(screen, R.id.edt_login_psw, "abc-123");
        assertEquals("密码格式不正确，请输入6-20位字母、数字或下划线", toastAfterTap(screen, R.id.btn_login));
        assertTrue(server.requests.isEmpty());
    }
}
