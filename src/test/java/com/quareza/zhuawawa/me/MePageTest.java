/*
 * Checks the me page in several cases: it shows the signed-in user, each button opens its screen
 * with the right extras, buttons are refused without a login, and logout and account deletion
 * work. It also checks that the page survives a recreate and going offline, that it clears the
 * image cache and that the music switch works. Tests open MeActivity through openMePage and act on
 * its views and dialogs. They read the outcome from started intents, toasts, SpUtil flags,
 * UserManager and the server's sessions and users.
 */
package com.quareza.zhuawawa.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.http.common.CommonApi;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.common.SpUtil;
import common.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MePageTest extends MeTestCase {

    /**
     * Waits until the nickname view exists, so clicks land on a laid-out page.
     */
    private static Activity openMePage() {
        Activity me = launch(MeActivity.class, null).get();
        waitFor(() -> me.findViewById(R.id.txt_nickname) != null);
        return me;
    }

    @Test
    public void mePageShowsTheSignedInUser() {
        login("13800138000");
        Activity me = openMePage();
        // With a balance of 500, the grade of 450 means 50 of it counts as gifted diamonds.
        waitFor(() -> "500".equals(text(me, R.id.diamond_num)));
        assertEquals("抓娃娃达人", text(me, R.id.txt_nickname));
        assertEquals("ID：800001", text(me, R.id.user_id));
        // grade is the balance less the gifted diamonds
        assertEquals("450", text(me, R.id.grade));
        // Loading the user info also stores the invitation code in SpUtil.
        waitFor(() -> SpUtil.getInt("invitationCode") == 800001);
    }

    @Test
    public void buttonsOpenTheirScreens() {
        login("13800138000");
        Activity me = openMePage();
        // This wait matters: the invitation code button passes the stored code 800001 as an extra.
        waitFor(() -> SpUtil.getInt("invitationCode") == 800001);
        Object[][] buttons = {
                {R.id.mine_order_list, MineOfferActivity.class}, {R.id.offer_record_btn, MineOfferActivity.class},
                {R.id.chatonline, ChatActivity.class}, {R.id.catch_record_btn, CatchRecordActivity.class},
                {R.id.deliver_address, DelivertAdressActivity.class}, {R.id.about_us, AboutUsActivity.class},
                {R.id.recharge_btn, RechargeActivity.class}, {R.id.img_head, PerinfoActivity.class},
                {R.id.fl_my_invitation_code, MyInvitationCodeActivity.class},
                {R.id.txt_input_invitation_code, InputInvitationCodeActivity.class},
                {R.id.txt_add_wechat, AddWxActivity.class}, {R.id.txt_my_doll, MineDollActivity.class},
                {R.id.txt_xieyi, CatchDollAgreeHtmlActivity.class}, {R.id.txt_xieyiyonghu, CatchDollAgreeOfUserActivity.class},
        };
        // Each click must start exactly the listed screen; started takes the intent off the queue,
        // so the next click is checked on its own.
        for (Object[] button : buttons) {
            me.findViewById((Integer) button[0]).performClick();
            Intent next = started(me, (Class<? extends Activity>) button[1]);
            // Both list buttons open MineOfferActivity and differ only by the type in the data
            // bundle, 4 and 1.
            if (button[0].equals(R.id.mine_order_list)) {
                assertEquals(4, next.getBundleExtra("data").getInt("type"));
            } else if (button[0].equals(R.id.offer_record_btn)) {
                assertEquals(1, next.getBundleExtra("data").getInt("type"));
            } else if (button[0].equals(R.id.fl_my_invitation_code)) {
                assertEquals(800001, next.getIntExtra("invitationCode", 0));
            } else if (button[0].equals(R.id.txt_input_invitation_code)) {
                // No bindCode extra is passed, since this user has not bound a code.
                assertFalse(next.hasExtra("bindCode"));
            }
        }
        // This link starts a view intent instead of one of the app's screens, and the back arrow
        // closes the page.
        me.findViewById(R.id.txt_xieyi1).performClick();
        assertEquals(Intent.ACTION_VIEW, org.robolectric.Shadows.shadowOf(me).getNextStartedActivity().getAction());
        me.findViewById(R.id.iv_mine_back).performClick();
        assertTrue(me.isFinishing());
    }

    @Test
    public void loginButtonsRefuseWithoutALogin() {
        Activity me = openMePage();
        int[] buttons = {R.id.mine_order_list, R.id.offer_record_btn, R.id.chatonline, R.id.catch_record_btn,
                R.id.fl_my_invitation_code, R.id.txt_input_invitation_code, R.id.txt_add_wechat, R.id.txt_my_doll};
        for (int id : buttons) {
            // Toasts are reset on each pass, so the assertion sees the toast of this click and not
            // one left from the last.
            ShadowToast.reset();
            me.findViewById(id).performClick();
            assertEquals("您没有登录", toast());
            // A null class asserts that no screen was started.
            started(me, null);
        }
        ShadowToast.reset();
        me.findViewById(R.id.txt_zhuxiao).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming account deletion without a login also only toasts, and no delete request is
        // sent.
        waitFor(() -> "您没有登录".equals(toast()));
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("deleteMember")));
    }

    @Test
    public void logoutEndsTheSessionAndClearsTheUser() {
        login("13800138000");
        Activity me = openMePage();
        me.findViewById(R.id.btn_login).performClick();
        // Cancel leaves the session in place; only confirm ends it, which empties the server's
        // sessions and clears the stored cookie.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancle).performClick();
        assertTrue(UserManager.INSTANCE.isLogin());

        me.findViewById(R.id.btn_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor(() -> !UserManager.INSTANCE.isLogin());
        assertTrue(server.sessions.isEmpty());
        assertEquals("", UserManager.INSTANCE.getCookie());
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServer() {
        login("13800138000");
        Activity me = openMePage();
        me.findViewById(R.id.txt_zhuxiao).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion removes the user from the server as well as signing out locally.
        waitFor(() -> !UserManager.INSTANCE.isLogin());
        assertNull(server.userByMobile("13800138000"));
        assertEquals("注销账号删除所有信息成功", toast());
    }

    @Test
    public void recreatedMePageHoldsOneInfoFragment() {
        ActivityController<MeActivity> me = launch(MeActivity.class, null);
        // Recreating must not add a second info fragment next to the restored one.
        me.recreate();
        assertEquals(1, me.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MeInfoFragment).count());
    }

    @Test
    public void offlineMePageKeepsTheUser() throws Exception {
        login(PHONE);
        CommonApi.BASE_URL = "http://127.0.0.1:1/zhuawawa/"; // the phone is offline
        Activity me = openMePage();
        // Once the failed requests have come back, the user stays signed in and the page still
        // shows the stored nickname.
        waitForReplies();
        assertTrue(UserManager.INSTANCE.isLogin());
        assertEquals("抓娃娃达人", text(me, R.id.txt_nickname));
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        Activity me = openMePage();
        // Writes one file into the image cache folder so the clear has something to delete.
        File dir = new File(me.getCacheDir(), "image_manager_disk_cache");
        dir.mkdirs();
        File cached = new File(dir, "a.0");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(1);
        }
        me.findViewById(R.id.clear_cache_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        assertFalse(cached.exists());
        // The files are deleted but the cache folder itself is kept.
        assertTrue(me.getCacheDir().exists());
        assertEquals("清除成功", toast());
    }

    @Test
    public void musicSwitchKeepsTheFlag() {
        Activity me = openMePage();
        assertEquals("关闭音乐", text(me, R.id.sb_bg_music));
        me.findViewById(R.id.sb_bg_music).performClick();
        assertEquals("打开音乐", text(me, R.id.sb_bg_music));
        // Each read passes the default opposite to the expected value, so only a stored flag can
        // pass.
        assertFalse(SpUtil.getBooleanOrDefault("isPlayBgMusic", true));
        me.findViewById(R.id.sb_bg_music).performClick();
        assertTrue(SpUtil.getBooleanOrDefault("isPlayBgMusic", false));
    }
}
