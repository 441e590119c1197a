/*
 * Drives the chat screen against the test server through four cases: sending a typed message,
 * sending a gallery picture that is uploaded and sent as its URL, a failed upload while offline,
 * and the refusal without a login. Each test signs in with login, opens the screen with openChat
 * and clicks views. It then polls with waitFor until the adapter, a toast or the server's records
 * show the result, because replies arrive asynchronously.
 */
package com.quareza.zhuawawa.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.http.common.CommonApi;
import com.quareza.zhuawawa.me.adapter.ChatAdapter;
import com.quareza.zhuawawa.splash.LoginListActiviy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends MeTestCase {

    /**
     * Waits until the adapter holds at least one message, so the tests count from a loaded
     * history; with one message sent, they expect exactly two rows.
     */
    private static ChatActivity openChat() {
        ChatActivity chat = launch(ChatActivity.class, null).get();
        waitFor(() -> !chat.getChatAdapter().getData().isEmpty());
        return chat;
    }

    @Test
    public void sentMessageComesBackInTheHistory() {
        login("13800138000");
        ChatActivity chat = openChat();
        ((EditText) chat.findViewById(R.id.edt_login_name)).setText("娃娃什么时候发货？");
        chat.findViewById(R.id.btn_fasong).performClick();
        // Index 0 holds the message just sent, so the list keeps the newest message first, and
        // sending clears the input field.
        waitFor(() -> chat.getChatAdapter().getData().size() == 2);
        assertEquals("娃娃什么时候发货？", chat.getChatAdapter().getData().get(0).getMsg());
        assertEquals("", ((EditText) chat.findViewById(R.id.edt_login_name)).getText().toString());

        // A second screen reloads the history from the server, which shows the message was stored
        // there with the sender's id 800001 and not only added locally.
        ChatActivity again = openChat();
        waitFor(() -> again.getChatAdapter().getData().size() == 2);
        assertEquals("娃娃什么时候发货？", again.getChatAdapter().getData().get(0).getMsg());
        assertEquals(800001, again.getChatAdapter().getData().get(0).getSendmemberid());
    }

    @Test
    public void galleryPictureIsUploadedSentAndOpens() throws Exception {
        login("13800138000");
        ChatActivity chat = openChat();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        chat.findViewById(R.id.btn_tupian).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // Answers the chooser as a gallery would, with a file URI to the PNG that picture writes.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("chat.png"))));
        ChatAdapter adapter = chat.getChatAdapter();
        waitFor(() -> adapter.getData().size() == 2);
        String url = adapter.getData().get(0).getMsg();
        assertTrue(url, url.startsWith(CommonApi.QI_NIU_BASE_URL));
        // The message text is the upload URL, and its part after QI_NIU_BASE_URL is the key the
        // test server filed the image under.
        assertTrue(server.images.containsKey(url.substring(CommonApi.QI_NIU_BASE_URL.length())));
        assertEquals(url, server.messages.get(0).msg);

        RecyclerView list = chat.findViewById(R.id.order_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent viewer = started(chat, IMGActivity.class);
        // The viewer gets the picture URL in the extra named invitationCode, and a tap on its
        // image closes it.
        assertEquals(url, viewer.getStringExtra("invitationCode"));
        IMGActivity image = launch(IMGActivity.class, viewer).get();
        image.findViewById(R.id.img_qr_code888).performClick();
        assertTrue(image.isFinishing());
    }

    @Test
    public void offlinePictureUploadEndsTheProgress() throws Exception {
        login("13800138000");
        ChatActivity chat = openChat();
        CommonApi.BASE_URL = "http://127.0.0.1:1/zhuawawa/"; // the phone goes offline
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        chat.findViewById(R.id.btn_tupian).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("chat.png"))));
        // Nothing listens on port 1, so the upload fails; after the failure toast the progress bar
        // must be hidden.
        waitFor(() -> "上传失败".equals(toast()));
        assertEquals(View.GONE, chat.findProgressBar().getVisibility());
    }

    @Test
    public void chatNeedsALogin() {
        // Without a login the screen finishes at once, starts the login list and shows a toast.
        ChatActivity chat = launch(ChatActivity.class, null).get();
        assertTrue(chat.isFinishing());
        started(chat, LoginListActiviy.class);
        assertEquals("请先登录再进行操作", toast());
    }
}
