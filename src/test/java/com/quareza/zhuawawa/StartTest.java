package com.quareza.zhuawawa;

import android.app.Dialog;
import android.content.Intent;

import com.quareza.zhuawawa.hpage.MainActivity;
import com.quareza.zhuawawa.play.view.ProtocolDialog;
import com.quareza.zhuawawa.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Test
    public void firstStartAsksConsentThenOpensHome() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tongyi).performClick();
        dialog.findViewById(R.id.tongyiyinsi_btn).performClick();
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
