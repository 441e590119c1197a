/*
 * Covers the doll screens: converting selected dolls to diamonds, shipping them to an address
 * picked on the way, the shipping fee rule, and paging of the doll list. The flows start at
 * MineDollActivity and move from screen to screen with follow, which launches the intent the
 * previous screen started. The fee-rule tests instead launch DispatchDollActivity directly with an
 * intent from dispatchIntent. The test server holds the user, addresses, catch records and orders,
 * and the assertions read its balance and orders to see what each button sent.
 */
package com.quareza.zhuawawa.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.bean.MyDollBean;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DollsTest extends MeTestCase {

    /**
     * Looks the user up on the server on every call, so balance checks see the value after the
     * last request.
     */
    private ApiStandIn.User user() {
        return server.userByMobile(PHONE);
    }

    @Test
    public void twoSelectedDollsTurnIntoDiamonds() throws Exception {
        login(PHONE);
        MineDollActivity mine = launch(MineDollActivity.class, null).get();
        RecyclerView list = mine.findViewById(R.id.check_doll_list);
        // The signed-in user starts with three dolls; positions 1 and 2 are selected and position
        // 0 is left.
        waitFor(() -> count(list) == 3);
        assertEquals("草莓熊", rowText(list, 1, R.id.doll_name));
        row(list, 1).performClick();
        row(list, 2).performClick();
        tap(mine, R.id.convert_diamond);

        ConvertDiamonActivity convert = follow(mine, ConvertDiamonActivity.class);
        assertEquals("共2件商品", text(convert, R.id.total_count));
        assertEquals("66", text(convert, R.id.total_diam));
        // The balance after conversion is the user's 500 plus the 66 diamonds of the two dolls,
        // shown as a float: 566.0.
        assertEquals("566.0", text(convert, R.id.duihuan_after));
        tap(convert, R.id.duihuan_btn);
        waitFor(() -> "兑换成功".equals(toast()));
        assertEquals(566, user().balance);

        // The screen closes itself after a delay, so the looper is advanced three seconds before
        // the check; the doll list then reloads with only the unselected doll.
        pass(3000);
        assertTrue(convert.isFinishing());
        waitFor(() -> count(list) == 1);
        assertEquals("小熊钥匙扣（搭邮）", rowText(list, 0, R.id.doll_name));
    }

    @Test
    public void dollsShipToTheAddressPickedOnTheWay() throws Exception {
        // Adds a second address for the same user, so the picker lists two; the one shown at first
        // (张三) sits at row 0 and this one at row 1.
        ApiStandIn.Address other = new ApiStandIn.Address();
        other.id = server.newId(); other.userId = user().id; other.province = 11; other.city = 1101; other.district = 110101;
        other.consigneeName = "李四"; other.contactNO = "13900000000"; other.address = "长安街1号";
        server.addresses.add(other);
        login(PHONE);
        MineDollActivity mine = launch(MineDollActivity.class, null).get();
        RecyclerView list = mine.findViewById(R.id.check_doll_list);
        waitFor(() -> count(list) == 3);
        row(list, 1).performClick();
        row(list, 2).performClick();
        tap(mine, R.id.convert_doll);

        DispatchDollActivity dispatch = follow(mine, DispatchDollActivity.class);
        waitFor(() -> "张三".equals(text(dispatch, R.id.id_act)));
        tap(dispatch, R.id.fl_adress);
        DelivertAdressActivity pick = follow(dispatch, DelivertAdressActivity.class);
        RecyclerView addresses = pick.findViewById(R.id.adr_list);
        waitFor(() -> addresses.getAdapter().getItemCount() == 2);
        row(addresses, 1).performClick();
        waitFor(pick::isFinishing);
        waitFor(() -> "李四".equals(text(dispatch, R.id.id_act)));
        // The province, city and district codes 11, 1101 and 110101 are turned into names and
        // joined with the street.
        assertEquals("北京市北京城区东城区长安街1号", text(dispatch, R.id.full_address));

        // Two regular dolls are fewer than the three that ship free: the fee is asked for first.
        ((android.widget.EditText) dispatch.findViewById(R.id.remark)).setText("尽快发货");
        tap(dispatch, R.id.zhifupeisong_btn);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "支付成功，娃娃即将到达".equals(toast()));
        // The order carries the picked address, the remark and both dolls; the balance falls from
        // 500 to 490, which is the fee of 10.
        ApiStandIn.Order order = server.orders.get(0);
        assertEquals(other.id, order.addressId);
        assertEquals("尽快发货", order.remark);
        assertEquals(2, order.dollIds.size());
        assertEquals(490, user().balance);

        // One more second lets the screen finish, after which the doll list holds only the doll
        // that was not shipped.
        pass(1000);
        assertTrue(dispatch.isFinishing());
        waitFor(() -> count(list) == 1);
    }

    private static MyDollBean.Doll doll(int id, String name) {
        return new MyDollBean.Doll(30, id, "doll.png", name, "2024-01-01 10:00:00", true);
    }

    /**
     * Opens the shipping screen straight from an intent and waits for the user's address to load,
     * so a tap on the pay button acts on a complete screen.
     */
    private DispatchDollActivity dispatch(float balance, MyDollBean.Doll... dolls) {
        DispatchDollActivity screen = launch(DispatchDollActivity.class, dispatchIntent(balance, dolls)).get();
        waitFor(() -> "张三".equals(text(screen, R.id.id_act)));
        return screen;
    }

    /**
     * Packs the extras into a Bundle under the key data: the chosen dolls, the balance, a fee of
     * 10 and free shipping from three dolls.
     */
    private static Intent dispatchIntent(float balance, MyDollBean.Doll... dolls) {
        Bundle data = new Bundle();
        ArrayList<MyDollBean.Doll> list = new ArrayList<>();
        java.util.Collections.addAll(list, dolls);
        data.putSerializable("list", list);
        data.putFloat("balance", balance);
        data.putFloat("expressFee", 10f);
        data.putInt("freeCount", 3);
        return new Intent().putExtra("data", data);
    }

    @Test
    public void balanceIsReadAgainAfterRecharging() throws Exception {
        login(PHONE);
        // A balance of 5 is below the fee of 10, so the pay tap shows a dialog whose positive
        // button leads to the recharge screen.
        ActivityController<DispatchDollActivity> screen = launch(DispatchDollActivity.class, dispatchIntent(5, doll(2, "皮卡丘")));
        DispatchDollActivity poor = screen.get();
        waitFor(() -> "张三".equals(text(poor, R.id.id_act)));
        tap(poor, R.id.zhifupeisong_btn);
        press(DialogInterface.BUTTON_POSITIVE);
        follow(poor, RechargeActivity.class);
        // Recharged (the stand-in keeps 500), the user comes back and is only asked about the fee.
        screen.pause().stop().restart().resume();
        // The restart has to fetch the balance from the server, since the intent still says 5.
        waitFor(() -> "500.0".equals(text(poor, R.id.current_diamond)));
        tap(poor, R.id.zhifupeisong_btn);
        assertTrue(shadowOf((AlertDialog) dialog()).getMessage().toString().startsWith("现在需要邮费"));
    }

    @Test
    public void shippingFeeRule() throws Exception {
        login(PHONE);
        // Three regular dolls ship free: no fee shown, no question asked.
        int sent = server.orders.size();
        // Records real catches so the order names doll ids the server knows; sent holds the order
        // count from before this test.
        ApiStandIn.CatchRecord a = server.recordCatch(user().id, 1, true), b = server.recordCatch(user().id, 3, true),
                c = server.recordCatch(user().id, 7, true);
        DispatchDollActivity free = dispatch(500, doll(a.id, "皮卡丘"), doll(b.id, "草莓熊"), doll(c.id, "哆啦A梦"));
        assertEquals(View.VISIBLE, free.findViewById(R.id.free_fee).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.deliver_fee).getVisibility());
        tap(free, R.id.zhifupeisong_btn);
        waitFor(() -> server.orders.size() == sent + 1);
        // Free shipping leaves the balance at 500.
        assertEquals(500, user().balance);

        // Fewer regular dolls pay the fee; with too small a balance the screen offers a recharge.
        DispatchDollActivity poor = dispatch(5, doll(2, "皮卡丘"));
        assertEquals(View.GONE, poor.findViewById(R.id.free_fee).getVisibility());
        assertEquals("10.0", text(poor, R.id.deliver_fee));
        tap(poor, R.id.zhifupeisong_btn);
        press(DialogInterface.BUTTON_POSITIVE);
        follow(poor, RechargeActivity.class);

        // A "搭邮" doll alone is not shipped, nor are two of them together with a regular one.
        DispatchDollActivity postOnly = dispatch(500, doll(3, "小熊钥匙扣（搭邮）"));
        tap(postOnly, R.id.zhifupeisong_btn);
        assertTrue(shadowOf((AlertDialog) dialog()).getMessage().toString().startsWith("免费抓取的娃娃和搭邮娃娃不单独发货"));
        DispatchDollActivity twoPost = dispatch(500, doll(3, "小熊钥匙扣（搭邮）"), doll(4, "小熊钥匙扣（搭邮）"), doll(5, "皮卡丘"));
        tap(twoPost, R.id.zhifupeisong_btn);
        assertEquals("搭邮娃娃一个发货单只能发一件。", shadowOf((AlertDialog) dialog()).getMessage().toString());
        // Only the free order was placed: the recharge path and both refusals sent none.
        assertEquals(sent + 1, server.orders.size());
    }

    @Test
    public void nothingSelectedGoesNowhereAndPagingEnds() throws Exception {
        // Nothing is selected yet, so conversion only toasts a warning and shipping starts no
        // screen.
        MineDollActivity mine = twelveDollsFirstPageShown();
        RecyclerView list = mine.findViewById(R.id.check_doll_list);
        tap(mine, R.id.convert_diamond);
        assertEquals(mine.getString(R.string.not_select_doll), toast());
        tap(mine, R.id.convert_doll);
        assertNull(shadowOf(mine).getNextStartedActivity());

        // The second page holds the last two dolls; after it the list asks for no more.
        row(list, 10);
        waitFor(() -> count(list) == 12);
        row(list, 12);
        pass(100);
        assertEquals("没有更多数据了", ((android.widget.TextView) row(list, 12)).getText().toString());
        // Exactly two page requests reached the server: reaching the end did not ask a third time.
        assertEquals(2, server.requests.stream().filter(r -> r.contains("memberDoll/myDoll")).count());

        // Select-all takes every loaded doll; taking it back leaves none.
        ((CheckBox) mine.findViewById(R.id.check_all)).setChecked(true);
        tap(mine, R.id.convert_diamond);
        ConvertDiamonActivity convert = follow(mine, ConvertDiamonActivity.class);
        assertEquals("共12件商品", text(convert, R.id.total_count));
        // Three of them show until the list is opened.
        RecyclerView shown = convert.findViewById(R.id.convert_list);
        assertEquals(3, count(shown));
        // The down button expands the list to all twelve and turns into a close button.
        tap(convert, R.id.down_btn);
        assertEquals(12, count(shown));
        assertEquals(convert.getString(R.string.click_close), text(convert, R.id.down_btn));
        ((CheckBox) mine.findViewById(R.id.check_all)).setChecked(false);
        tap(mine, R.id.convert_doll);
        assertNull(shadowOf(mine).getNextStartedActivity());
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.check_doll)).isChecked());
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        MineDollActivity mine = twelveDollsFirstPageShown();
        RecyclerView list = mine.findViewById(R.id.check_doll_list);
        // Position 10 is the footer below the first page; after the retry the remaining two dolls
        // load.
        failThenRetry("front/memberDoll/myDoll", list, 10);
        waitFor(() -> count(list) == 12);
    }

    /** Signs in with nine more catches than the stand-in's own three and waits for the first page of ten. */
    private MineDollActivity twelveDollsFirstPageShown() throws Exception {
        login(PHONE);
        for (int i = 0; i < 9; i++) {
            server.recordCatch(user().id, 1, true);
        }
        MineDollActivity mine = launch(MineDollActivity.class, null).get();
        RecyclerView list = mine.findViewById(R.id.check_doll_list);
        waitFor(() -> count(list) == 10);
        return mine;
    }
}
