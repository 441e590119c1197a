/*
 * Checks the daily sign-in dialog that home shows after login, against the server user's sign
 * count, last sign date and balance. signDialog opens home, waits until a dialog holding the sign
 * button shows, and lets layout settle before handing it over. Tests set the user's sign state
 * before login, then read the seven day rows' colours and connector lines, tap sign, and compare
 * toasts with the server's fields.
 */
package com.quareza.zhuawawa.hpage;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.hpage.view.SignDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class SignInTest extends HomeTestCase {

    /**
     * Text colour of a signed day's count, used to tell signed rows from unsigned ones.
     */
    private static final int SIGNED = 0xfff65657;

    private static SignDialog signDialog() {
        launch(MainActivity.class, null);
        // The dialog opens from a reply, so poll for it; settle then lays out its list so rows can
        // be found by position.
        waitFor(() -> dialogWith(R.id.sign_btn) != null);
        settle();
        return (SignDialog) dialogWith(R.id.sign_btn);
    }

    @Test
    public void firstLoginOfTheDaySignsTheDayThenOffersSharingAndTheNewUserPrize() throws Exception {
        // A new user with no days signed; signing brings the balance to exactly 5, so it starts at
        // 0.
        ApiStandIn.User user = server.addUser("13700137000", "abc123", "新玩家");
        login("13700137000");
        SignDialog sign = signDialog();

        sign.findViewById(R.id.sign_btn).performClick();
        waitFor(() -> !sign.isShowing());
        assertEquals(1, user.signCount);
        assertEquals(server.today(), user.lastSignDate);
        assertEquals(5, user.balance);
        assertEquals("签到成功，获得5钻石", ShadowToast.getTextOfLatestToast());

        // Signing is followed by a share dialog, and closing that leads to the new-user prize
        // dialog.
        Dialog share = dialogWith(R.id.to_share);
        share.findViewById(R.id.close_btn).performClick();
        waitFor(() -> dialogWith(R.id.gain_prize) != null);
        Dialog prize = dialogWith(R.id.gain_prize);
        assertEquals("钻石+30", ((TextView) prize.findViewById(R.id.diamond_count)).getText().toString());
        prize.findViewById(R.id.gain_prize).performClick();
        waitFor(() -> user.newUserAwardTaken);
        // The 5 from day 1 plus the 30 from the prize.
        assertEquals(35, user.balance);
        assertFalse(prize.isShowing());
    }

    @Test
    public void aRecycledDayRowTakesTheLinesAndColorsOfItsNewDay() throws Exception {
        ApiStandIn.User user = server.userByMobile("13800138000");
        // One day signed, ending yesterday: row 0 is marked signed.
        user.signCount = 1;
        user.lastSignDate = server.today().minusDays(1);
        login("13800138000");
        RecyclerView days = signDialog().findViewById(R.id.sign_list);
        View row = recycled(days, 0, 3); // day 1, signed, then day 4
        assertEquals(View.VISIBLE, row.findViewById(R.id.line_one).getVisibility());
        // Day 4 is unsigned, so it must not keep day 1's signed colour.
        assertNotEquals(SIGNED, ((TextView) row.findViewById(R.id.day_count)).getCurrentTextColor());
        // Row 6, the last day, hides its second line, so binding day 4 after it must show that
        // line again.
        assertEquals(View.VISIBLE, recycled(days, 6, 3).findViewById(R.id.line_two).getVisibility());
    }

    @Test
    public void signedDaysAreMarkedAndTheNextDayIsSigned() throws Exception {
        // Two days signed up to yesterday: rows 1-2 are marked, day 3 is the one signed now.
        ApiStandIn.User user = server.userByMobile("13800138000");
        user.signCount = 2;
        user.lastSignDate = server.today().minusDays(1);
        login("13800138000");
        SignDialog sign = signDialog();
        RecyclerView days = sign.findViewById(R.id.sign_list);
        // Seven day rows.
        assertEquals(7, days.getAdapter().getItemCount());
        for (int i = 0; i < 7; i++) {
            View row = days.findViewHolderForAdapterPosition(i).itemView;
            int color = ((TextView) row.findViewById(R.id.day_count)).getCurrentTextColor();
            if (i < 2) assertEquals(SIGNED, color);
            else assertNotEquals(SIGNED, color);
            // The first row hides its upper line and the last row its lower line; every row in
            // between shows both.
            assertEquals(i == 0 ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.line_one).getVisibility());
            assertEquals(i == 6 ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.line_two).getVisibility());
        }
        sign.findViewById(R.id.sign_btn).performClick();
        // The reply reaches the screen after the server has marked the day.
        waitFor(() -> "签到成功，获得10钻石".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, user.signCount);
        // Signing asks for signId 3, the day after the two signed.
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("userSign?signId=3")));

        // Signed today already (a later login of the day): the server refuses, the dialog stays
        // and its button can be tapped again.
        user.lastPopDate = null;
        SignDialog again = signDialog();
        again.findViewById(R.id.sign_btn).performClick();
        waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the count at 3.
        assertEquals(3, user.signCount);
        assertTrue(again.isShowing());
        assertTrue(again.findViewById(R.id.sign_btn).isClickable());
    }
}
