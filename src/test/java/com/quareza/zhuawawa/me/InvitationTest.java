/*
 * Tests the invitation screens: the poster that shows and copies the user's own code, binding a
 * friend's code and its reward, the code checks made on the device and by the server, and the
 * share reward list. Most tests sign in as the user whose code is 800001, open a screen, type or
 * tap, and then check toasts, views and the server's users and request log.
 */
package com.quareza.zhuawawa.me;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.quareza.zhuawawa.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import app.common.SpUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InvitationTest extends MeTestCase {

    /**
     * Types a code into the input field and taps confirm; callers decide whether to wait for a
     * server reply.
     */
    private static void bind(Activity input, String code) {
        ((EditText) input.findViewById(R.id.edt_input_invitation)).setText(code);
        input.findViewById(R.id.txt_confirm).performClick();
    }

    /**
     * Counts the info requests in the server's log, so a test can see whether a screen asked
     * again.
     */
    private long infoRequests() {
        return server.requests.stream().filter(r -> r.contains("myInvitationInfo")).count();
    }

    @Test
    public void myInvitationCodeShowsPosterQrCodeAndCopiesTheCode() {
        login("13800138000");
        Activity poster = launch(MyInvitationCodeActivity.class, new Intent().putExtra("invitationCode", 800001)).get();
        assertEquals("邀请码(点击复制)：800001", text(poster, R.id.txt_invitation_code));
        // The QR code and the poster image are both requested from the test server; these log
        // entries show that both were loaded.
        waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /img/qrcode.png")));
        waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /img/poster.png")));
        poster.findViewById(R.id.txt_invitation_code).performClick();
        String copied = ((ClipboardManager) poster.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        assertTrue(copied, copied.contains("agentCode=800001") && copied.endsWith("注册后填写邀请码800001即送50钻"));
        assertEquals("复制成功快去粘贴吧", toast());
    }

    @Test
    public void myInvitationCodeWithoutAnExtraShowsTheUsersCode() {
        login("13800138000");
        Activity poster = launch(MyInvitationCodeActivity.class, null).get();
        // With no extra, the code is read for the signed-in user asynchronously, hence the wait.
        waitFor(() -> text(poster, R.id.txt_invitation_code).endsWith("800001"));
        poster.findViewById(R.id.txt_invitation_code).performClick();
        String copied = ((ClipboardManager) poster.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        assertTrue(copied, copied.contains("agentCode=800001"));
    }

    @Test
    public void boundCodeRewardsBothAndReachesTheMePage() {
        login("13800138000");
        ActivityController<MeActivity> me = launch(MeActivity.class, null);
        waitFor(() -> "500".equals(text(me.get(), R.id.diamond_num)));
        me.get().findViewById(R.id.txt_input_invitation_code).performClick();
        ActivityController<InputInvitationCodeActivity> input = launch(InputInvitationCodeActivity.class,
                started(me.get(), InputInvitationCodeActivity.class));
        // Waits until the prompt text is shown before any code is bound.
        waitFor(() -> text(input.get(), R.id.txt_invitation_msg).startsWith("输入好友的邀请码"));
        // without a stored code, the me page asks the server again when the event reaches it
        SpUtil.remove("invitationCode");
        long asked = infoRequests();
        bind(input.get(), "800002");
        waitFor(() -> input.get().isFinishing());
        assertEquals("绑定邀请码成功！奖励已发放", toast());
        // Binding 800002 records it on the binder, and the other user, who owns that code, ends
        // with a balance of 150.
        assertEquals(800002, server.userByMobile("13800138000").bindCode);
        assertEquals(150, server.userByMobile("13900139000").balance);
        waitFor(() -> infoRequests() == asked + 1);
        me.pause().resume();
        // After the pause and resume the me page shows 550: the starting 500 plus the 50-diamond
        // reward.
        waitFor(() -> "550".equals(text(me.get(), R.id.diamond_num)));
    }

    @Test
    public void invitationCodeChecks() {
        login("13800138000");
        Activity input = launch(InputInvitationCodeActivity.class, null).get();
        // Empty, too long (ten digits) and non-numeric codes are refused on the device, before any
        // bind request is sent.
        bind(input, "");
        assertEquals("请输入邀请码", toast());
        bind(input, "1234567890");
        assertEquals("输入的邀请码过长", toast());
        bind(input, "12a");
        assertEquals("邀请码格式错误", toast());
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("invitation/bind")));
        // The user's own code and an unknown code reach the server, which refuses both, and the
        // screen stays open.
        bind(input, "800001");
        waitFor(() -> "不能绑定自己的邀请码".equals(toast()));
        bind(input, "123");
        waitFor(() -> "邀请码不存在".equals(toast()));
        assertFalse(input.isFinishing());

        // a code already bound locks the screen
        Activity bound = launch(InputInvitationCodeActivity.class, new Intent().putExtra("bindCode", 800002)).get();
        assertEquals("800002", text(bound, R.id.edt_input_invitation));
        assertFalse(bound.findViewById(R.id.edt_input_invitation).isEnabled());
        assertFalse(bound.findViewById(R.id.txt_confirm).isEnabled());
        assertEquals("你已经获得过邀请奖励啦！", text(bound, R.id.txt_status_describe));
    }

    @Test
    public void shareRewardListOpensToAllFriends() {
        Activity share = launch(ShareRePrizeActivity.class, null).get();
        RecyclerView friends = share.findViewById(R.id.share_friend_list);
        // The list shows five friends; the more button expands it to nine and a second tap folds
        // it back to five.
        assertEquals(5, friends.getAdapter().getItemCount());
        share.findViewById(R.id.more_btn).performClick();
        assertEquals(9, friends.getAdapter().getItemCount());
        share.findViewById(R.id.more_btn).performClick();
        assertEquals(5, friends.getAdapter().getItemCount());
    }
}
