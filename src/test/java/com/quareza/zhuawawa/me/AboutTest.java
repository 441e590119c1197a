/*
 * Tests the about, feedback, agreement, top-detail and broadcast-message screens of the Me
 * section. It uses MeTestCase's launch, login, toast and waitFor helpers and the test server's
 * recorded requests and feedbacks. Images and lists load asynchronously, so network effects are
 * checked by waiting for a matching request line such as GET /img/....
 */
package com.quareza.zhuawawa.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.http.common.CommonApi;

import org.junit.Test;

import java.io.File;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends MeTestCase {

    @Test
    public void aboutUsShowsTheAppImagesFromTheServer() {
        Activity about = launch(AboutUsActivity.class, null).get();
        assertEquals("关于我们", text(about, R.id.txt_title));
        assertEquals("1.0", text(about, R.id.app_version));
        // Only the QR image request is waited for; the officialNews request is then just checked
        // to have been made.
        waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /img/wx_qrcode.png")));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /zhuawawa/front/message/officialNews")));
    }

    @Test
    public void qrCodeThatCannotBeWrittenIsNotReportedSaved() throws Exception {
        Activity about = launch(AboutUsActivity.class, null).get();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Creating the album folder fails because a plain file already has that name, so the
        // picture cannot be written.
        new File(pictures, "doll").createNewFile(); // a file stands where the album's folder goes
        about.findViewById(R.id.img_wxQRCode).performLongClick();
        // The failure toast appears, and no media-scanner broadcast is sent for a picture that was
        // not saved.
        assertEquals("保存失败", toast());
        assertTrue(shadowOf(about.getApplication()).getBroadcastIntents().stream()
                .noneMatch(i -> "android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(i.getAction())));
    }

    @Test
    public void feedbackIsCheckedThenSent() {
        login("13800138000");
        Activity form = launch(AboutUsMoreActivity.class, null).get();
        assertEquals("保存", text(form, R.id.mine_tv_loginout));
        // Checks run in order, advice text first and then the contact field; neither failure
        // reaches the server.
        form.findViewById(R.id.mine_tv_loginout).performClick();
        assertEquals("请输入你的宝贵意见和遇到的问题", toast());
        ((EditText) form.findViewById(R.id.advice_txt)).setText("机器抓力太小");
        form.findViewById(R.id.mine_tv_loginout).performClick();
        assertEquals("输入你的手机或邮箱，方便后续沟通", toast());
        assertTrue(server.feedbacks.isEmpty());

        form.findViewById(R.id.select_resource).performClick();
        // The source picker is a dialog; picking its second option puts that option's text on the
        // field.
        ShadowDialog.getLatestDialog().findViewById(R.id.case2).performClick();
        assertEquals(form.getString(R.string.case2), text(form, R.id.select_resource));
        ((EditText) form.findViewById(R.id.phone_mail_txt)).setText("13800138000");
        form.findViewById(R.id.mine_tv_loginout).performClick();
        waitFor(() -> "亲，提交成功了".equals(toast()));
        // The stored feedback lists its fields in the server's order and ends with 2 for the
        // second source option.
        assertEquals("[800001, 13800138000, 机器抓力太小, 2]", java.util.Arrays.toString(server.feedbacks.get(0)));
        // The form closes only after a delay, so one second of main-looper time is run before
        // checking.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(form.isFinishing());
    }

    @Test
    public void agreementScreens() {
        Activity html = launch(CatchDollAgreeHtmlActivity.class, null).get();
        assertEquals("隐私协议", text(html, R.id.tv_mine_title));
        assertEquals(CommonApi.AGREEMENT_URL, shadowOf((WebView) html.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The agreement address is built on the API root under page/.
        assertTrue(CommonApi.AGREEMENT_URL.startsWith(standin.StandIns.api.rootUrl() + "page/"));
        Activity user = launch(CatchDollAgreeOfUserActivity.class, null).get();
        assertEquals("用户协议", text(user, R.id.tv_mine_title));
        Activity privacy = launch(CatchDollAgreeActivity.class, null).get();
        assertEquals("隐私协议", text(privacy, R.id.tv_mine_title));
        privacy.findViewById(R.id.iv_mine_back).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void topDetailShowsItsImage() {
        // The parm extra names an image that the screen fetches from /img/ on the server.
        Activity detail = launch(TopDetailActivity.class, new Intent().putExtra("parm", "top1.png")).get();
        assertTrue(detail.findViewById(R.id.img_parm).isShown());
        waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /img/top1.png")));
    }

    @Test
    public void broadcastMessagesShowTheEmptyView() {
        Activity messages = launch(BordeCaseMsgActivity.class, null).get();
        assertEquals(messages.getString(R.string.broadcast_msg), text(messages, R.id.tv_mine_title));
        android.support.v7.widget.RecyclerView list = messages.findViewById(R.id.order_msg_list);
        // With no messages the list holds a single child, the empty view, whose first child
        // carries the no-data text.
        waitFor(() -> list.getChildCount() == 1);
        TextView empty = (TextView) ((android.view.ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals(messages.getString(R.string.me_no_data), empty.getText().toString());
    }
}
