/*
 * Checks the customer-service screens, which take their contacts from dictionary entries on the
 * server. ServiceOnLineActivity shows the contacts and copies them. AddWxActivity and
 * AddWechatActivity load a QR image named by a dict entry, and AddWechatActivity also records a
 * sign id on the user.
 */
package com.quareza.zhuawawa.me;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quareza.zhuawawa.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ServiceTest extends MeTestCase {

    @Test
    public void serviceOnlineShowsAndCopiesTheContacts() {
        login("13800138000");
        // The wechat entry holds comma-separated ids, and only the first one is shown.
        server.dict.put("wechat", "kefu_wx,other_wx");
        Activity service = launch(ServiceOnLineActivity.class, null).get();
        waitFor(() -> "kefu_wx".equals(text(service, R.id.customer_wechat)));
        assertEquals("13000000000", text(service, R.id.customer_phone));
        assertEquals("10000", text(service, R.id.txt_qq));
        assertEquals(View.VISIBLE, service.findViewById(R.id.ll_service_qq).getVisibility());
        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        service.findViewById(R.id.copy_wechat).performClick();
        // Each copy button replaces the clipboard text, so the next check sees only the QQ number.
        assertEquals("kefu_wx", clipboard.getText().toString());
        service.findViewById(R.id.copy_qq).performClick();
        assertEquals("10000", clipboard.getText().toString());
    }

    @Test
    public void addWechatShowsOneOfTheServersQrCodes() {
        login("13800138000");
        server.dict.put("pic_kefu_erweima", "kefu9.png");
        // The image is checked only by its GET reaching the server, not by what is drawn.
        Activity add = launch(AddWxActivity.class, new Intent().putExtra("wechatid", 1)).get();
        assertEquals("添加官微", text(add, R.id.tv_mine_title));
        waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /img/kefu9.png")));
        add.findViewById(R.id.iv_mine_back).performClick();
        assertTrue(add.isFinishing());

        // the older version of the screen also marks the official account as added
        server.dict.put("pic_kefu_erweima1", "kefu8.png");
        launch(AddWechatActivity.class, new Intent().putExtra("wechatid", 0));
        waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /img/kefu8.png")));
        // The sign id is stored through a request, so the wait covers it arriving.
        waitFor(() -> server.userByMobile("13800138000").wechatSignIds.contains("1"));
    }
}
