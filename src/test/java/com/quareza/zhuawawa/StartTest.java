/*
 * Drives the splash screen through first-run consent and its server settings lookup. The first
 * test ticks the two agreements on the ProtocolDialog one at a time and checks that confirm starts
 * nothing until both are ticked. It then checks that a second launch goes straight to home and
 * finishes. The second test seeds the server's dictionary and waits for the splash to copy the
 * picture host into CommonApi.
 */
package com.quareza.zhuawawa;

import android.app.Dialog;
import android.content.Intent;

import com.quareza.zhuawawa.hpage.MainActivity;
import com.quareza.zhuawawa.play.view.ProtocolDialog;
import com.quareza.zhuawawa.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Test
    public void consentIsAskedOnceThenHomeOpens() {
        ActivityController<SplashActivity> splash = launch(SplashActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog && dialog.isShowing());
        // Confirm is refused until both agreements are ticked.
        dialog.findViewById(R.id.tongyi).performClick();
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        dialog.findViewById(R.id.tongyiyinsi_btn).performClick();
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        splash.pause().stop().destroy();

        // AppTestCase clears process state only after the test, so the consent given above is
        // still stored for this launch.
        ActivityController<SplashActivity> second = launch(SplashActivity.class, null);
        assertEquals(MainActivity.class.getName(), shadowOf(second.get()).getNextStartedActivity().getComponent().getClassName());
        // Exactly one start: a second read finds nothing more.
        assertNull(shadowOf(second.get()).getNextStartedActivity());
        assertTrue(second.get().isFinishing());
    }

    @Test
    public void splashTakesTheImageHostFromTheServer() {
        server.dict.put("pic_sever_url", "http://127.0.0.1:1/pictures/");
        launch(SplashActivity.class, null);
        waitFor(() -> "http://127.0.0.1:1/pictures/".equals(com.quareza.zhuawawa.http.common.CommonApi.QI_NIU_BASE_URL));
    }
}
