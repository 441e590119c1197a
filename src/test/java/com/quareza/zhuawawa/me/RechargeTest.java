/*
 * Checks the recharge screen's payment channels for a user whose balance shows as 500. open waits
 * for the balance text and for all four package rows before returning, so each test starts from a
 * loaded screen. Rows are clicked by position: row 1 is the 30-yuan package with 20 bonus
 * diamonds.
 */
package com.quareza.zhuawawa.me;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.quareza.zhuawawa.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RechargeTest extends MeTestCase {

    private RechargeActivity open() throws Exception {
        login(PHONE);
        RechargeActivity recharge = launch(RechargeActivity.class, null).get();
        waitFor(() -> "500.0".equals(text(recharge, R.id.balance_txt)));
        RecyclerView packages = recharge.findViewById(R.id.recharge_sum_list);
        waitFor(() -> count(packages) == 4);
        assertEquals("￥30", rowText(packages, 1, R.id.recharge_money));
        assertEquals("(已加送20钻石)", rowText(packages, 1, R.id.gifts));
        return recharge;
    }

    @Test
    public void alipayAnswersUnpaidAndTheBalanceStays() throws Exception {
        RechargeActivity recharge = open();
        ((RadioButton) recharge.findViewById(R.id.recharge_aliypay)).setChecked(true);
        // Alipay is selected before the row is tapped, and the overlay shows while the order is
        // being created.
        row(recharge.findViewById(R.id.recharge_sum_list), 1).performClick();
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.fl_loading).getVisibility());
        // A cancelled payment hides the overlay and leaves the order UNPAID with its package code.
        // Both the server balance and the shown balance stay at 500.
        waitFor(() -> "支付取消".equals(toast()));
        assertEquals(View.GONE, recharge.findViewById(R.id.fl_loading).getVisibility());
        assertEquals("RECHARGE_30", server.recharges.get(0).code);
        assertEquals("UNPAID", server.recharges.get(0).status);
        assertEquals(500, server.userByMobile(PHONE).balance);
        assertEquals("500.0", text(recharge, R.id.balance_txt));
    }

    @Test
    public void wechatPayWithoutWeChatSendsNothing() throws Exception {
        RechargeActivity recharge = open();
        // No radio button is touched here, and the payType checked below shows that the WeChat
        // channel was used.
        row(recharge.findViewById(R.id.recharge_sum_list), 0).performClick();
        // This wait only proves that the order exists. waitForReplies then lets the rest of the
        // exchange settle before the overlay is checked.
        waitFor(() -> !server.recharges.isEmpty());
        waitForReplies();
        // No WeChat here: the SDK sends nothing, no answer comes back and the overlay stays up.
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.fl_loading).getVisibility());
        assertEquals("PAY_WX_PUB_NLB", server.recharges.get(0).payType);
        assertEquals("UNPAID", server.recharges.get(0).status);
        assertEquals("500.0", text(recharge, R.id.balance_txt));
    }
}
