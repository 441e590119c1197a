/*
 * Checks the sign-in chooser screen. Its three login buttons do nothing until both agreement
 * toggles are on, and its agreement links open their pages. WeChat or QQ sign-in, given a user, an
 * error or a cancel through ShareSDK's test setters, ends on home, on phone binding, or back on
 * usable buttons. The tests build the screen with open, tap views by id, and read the next started
 * screen with next. They check the server's recorded requests and accounts and the user held in
 * UserManager.INSTANCE.
 */
package com.quareza.zhuawawa.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quareza.zhuawawa.AppTestCase;
import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.hpage.MainActivity;
import com.quareza.zhuawawa.login.BindPhoneActivity;
import com.quareza.zhuawawa.login.LoginActivity;
import com.quareza.zhuawawa.me.CatchDollAgreeHtmlActivity;
import com.quareza.zhuawawa.me.CatchDollAgreeOfUserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import common.UserManager;
import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginListTest extends AppTestCase {

    private static LoginListActiviy open() {
        return launch(LoginListActiviy.class, null).get();
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Each tap flips its toggle, so on a fresh screen this turns both agreements on, but a second
     * call would turn them off again.
     */
    private static void agree(Activity screen) {
        tap(screen, R.id.tongyi_btn);
        tap(screen, R.id.tongyiyinsi_btn);
    }

    /**
     * Waits until a start is recorded, because some screens start only after a server reply. It
     * then takes the start off the queue, so a later call sees the one after it.
     */
    private static String next(Activity screen) {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void everyLoginWaitsForBothAgreements() {
        LoginListActiviy screen = open();
        // Each round turns on only the user agreement and gets the warning toast, then turns on
        // only the privacy one. It ends with both toggles off, so three rounds leave the screen as
        // it was when fresh.
        for (int button : new int[]{R.id.mobil_login_btn, R.id.wechat_login_btn, R.id.qq_login_btn}) {
            tap(screen, R.id.tongyi_btn);
            tap(screen, button);
            assertEquals("请仔细阅读协议，并接受协议", ShadowToast.getTextOfLatestToast());
            tap(screen, R.id.tongyi_btn);
            tap(screen, R.id.tongyiyinsi_btn);
            tap(screen, button);
            tap(screen, R.id.tongyiyinsi_btn);
        }
        assertEquals("请点击接受用户协议", ((TextView) screen.findViewById(R.id.tongyi_btn)).getText().toString());
        assertEquals("请点击接受隐私协议", ((TextView) screen.findViewById(R.id.tongyiyinsi_btn)).getText().toString());
        // Runs pending main-thread work so that a delayed start would already be recorded before
        // asserting that none happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(server.requests.isEmpty());

        agree(screen);
        assertEquals("我已接受用户协议", ((TextView) screen.findViewById(R.id.tongyi_btn)).getText().toString());
        tap(screen, R.id.mobil_login_btn);
        assertEquals(LoginActivity.class.getName(), next(screen));
        // The chooser finishes itself once it hands over to the login screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheirScreens() {
        LoginListActiviy screen = open();
        tap(screen, R.id.user_protocol_btn);
        assertEquals(CatchDollAgreeOfUserActivity.class.getName(), next(screen));
        screen = open();
        tap(screen, R.id.yinsi_protocol_btn);
        assertEquals(CatchDollAgreeHtmlActivity.class.getName(), next(screen));
    }

    @Test
    public void wechatSignInKeepsTheUserAndOpensHome() {
        // The next WeChat sign-in returns this id, nickname and avatar.
        ShareSDK.setNextUser(Wechat.NAME, "wx-7", "微信玩家", "http://127.0.0.1/wx.png");
        LoginListActiviy screen = open();
        agree(screen);
        tap(screen, R.id.wechat_login_btn);
        assertEquals(MainActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());
        assertEquals("微信玩家", UserManager.INSTANCE.getUser().getUserName());
        // The server keys third-party accounts as type, colon and id. The login request sends the
        // id with "_unionid" appended as the account. The request list is the failure message, so
        // a mismatch shows what was actually sent.
        assertTrue(server.thirdAccounts.containsKey("WX:wx-7"));
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r ->
                r.startsWith("POST /zhuawawa/third/login?account=wx-7_unionid&accountIdentity=wx-7&accountTypeEnum=WX")));
    }

    @Test
    public void qqSignInAsksForAPhoneUntilTheAccountHasOne() {
        ShareSDK.setNextUser(QQ.NAME, "qq-1", "QQ玩家", "");
        LoginListActiviy screen = open();
        agree(screen);
        tap(screen, R.id.qq_login_btn);
        // A QQ account linked to no user goes to phone binding, yet its nickname is already kept
        // as the current user.
        assertEquals(BindPhoneActivity.class.getName(), next(screen));
        assertEquals("QQ玩家", UserManager.INSTANCE.getUser().getUserName());

        // Linking qq-2 to the user with this phone makes the next sign-in skip binding and take on
        // that user's mobile.
        ApiStandIn.User bound = server.userByMobile("13800138000");
        server.thirdAccounts.put("QQ:qq-2", bound.id);
        ShareSDK.setNextUser(QQ.NAME, "qq-2", "QQ玩家二", "");
        screen = open();
        agree(screen);
        tap(screen, R.id.qq_login_btn);
        assertEquals(MainActivity.class.getName(), next(screen));
        assertEquals("13800138000", UserManager.INSTANCE.getUser().getMobile());
    }

    @Test
    public void aFailedBindCheckGivesTheButtonsBack() {
        ApiStandIn.User user = server.userByMobile("13800138000");
        server.thirdAccounts.put("QQ:qq-3", user.id);
        user.mobile = null; // a broken record: the server answers the bind check with HTTP 500
        ShareSDK.setNextUser(QQ.NAME, "qq-3", "QQ玩家三", "");
        LoginListActiviy screen = open();
        agree(screen);
        tap(screen, R.id.qq_login_btn);
        // The error toast comes only after the server reply, so the test waits for it. Both
        // buttons must then take clicks again.
        waitFor(() -> "请求出错！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.findViewById(R.id.qq_login_btn).isClickable());
        assertTrue(screen.findViewById(R.id.mobil_login_btn).isClickable());
    }

    @Test
    public void failedOrCancelledSignInGivesTheScreenBack() {
        // QQ's next sign-in fails and WeChat's next one is cancelled. Each tap shows the mask at
        // once, and 100 ms of looper time later the mask is hidden and both buttons are clickable.
        ShareSDK.setNextError(QQ.NAME, new RuntimeException("denied"));
        ShareSDK.setNextCancel(Wechat.NAME);
        LoginListActiviy screen = open();
        agree(screen);
        for (int button : new int[]{R.id.qq_login_btn, R.id.wechat_login_btn}) {
            tap(screen, button);
            assertEquals(View.VISIBLE, mask(screen).getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(View.INVISIBLE, mask(screen).getVisibility());
            assertTrue(screen.findViewById(R.id.qq_login_btn).isClickable());
            assertTrue(screen.findViewById(R.id.wechat_login_btn).isClickable());
        }
        // Neither failure reaches the server, starts a screen or signs anyone in.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(server.requests.isEmpty());
        assertFalse(UserManager.INSTANCE.isLogin());
    }

    /** The view that the layout's viewstub_menban inflated (the stub's place in the layout). */
    private static View mask(Activity screen) {
        // The mask is found by position, as the second child of the layout's root, so reordering
        // the layout's top-level children breaks this lookup.
        ViewGroup content = screen.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(1);
    }
}
