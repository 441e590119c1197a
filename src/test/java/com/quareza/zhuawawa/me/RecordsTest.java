/*
 * Checks the personal area's history lists: three catch-record tabs, the diamond ledger, and
 * shipped orders with their tracking numbers, along with empty lists and paging. Each tab page is
 * a fragment, and tab looks up its RecyclerView afresh from the fragment manager on every call.
 * The paging tests add rows to the server beyond the first page of 20, let failThenRetry fail one
 * page request, and wait until the retried page is appended.
 */
package com.quareza.zhuawawa.me;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quareza.zhuawawa.R;

import org.junit.Test;

import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordsTest extends MeTestCase {

    /**
     * Assumes the fragment manager lists the tab pages in tab order and that the page's view
     * already exists, because getView is null before that.
     */
    private static RecyclerView tab(CatchRecordActivity records, int index) {
        Fragment page = records.getSupportFragmentManager().getFragments().get(index);
        return page.getView().findViewById(R.id.catch_record_list);
    }

    @Test
    public void catchRecordsInThreeTabsAndTheIdIsCopied() throws Exception {
        login(PHONE);
        CatchRecordActivity records = launch(CatchRecordActivity.class, null).get();
        TabLayout tabs = records.findViewById(R.id.catch_record_tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("抓取成功", tabs.getTabAt(1).getText().toString());
        // This user has five records. Row 0 is a catch that was already shipped or exchanged, and
        // row 1 is a miss.
        waitFor(() -> count(tab(records, 0)) == 5);
        assertEquals("抓取失败", rowText(tab(records, 0), 1, R.id.catch_status));
        assertEquals("抓取成功 已寄送或已兑换", rowText(tab(records, 0), 0, R.id.catch_status));

        tabs.getTabAt(1).select();
        waitFor(() -> count(tab(records, 1)) == 4);
        tabs.getTabAt(2).select();
        waitFor(() -> count(tab(records, 2)) == 1);
        assertEquals("小黄鸭", rowText(tab(records, 2), 0, R.id.doll_name));

        // The third tab holds only the server's second record, and its row shows that record's id
        // after the label.
        int id = server.records.get(1).id;
        assertEquals("编号：" + id, rowText(tab(records, 2), 0, R.id.catch_no));
        // The copy area puts only the id on the clipboard, without the label.
        row(tab(records, 2), 0).findViewById(R.id.llfuzhi).performClick();
        ClipboardManager clipboard = (ClipboardManager) records.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(String.valueOf(id), clipboard.getText().toString());
        assertEquals("复制成功快去粘贴吧", toast());
    }

    /**
     * Packs type and state into a Bundle under the key data. In the tests below, type 1 opens the
     * diamond ledger and type 4 the orders list.
     */
    private static MineOfferActivity offers(int type) {
        Bundle data = new Bundle();
        data.putInt("type", type);
        data.putInt("state", 1);
        return launch(MineOfferActivity.class, new Intent().putExtra("data", data)).get();
    }

    @Test
    public void diamondRecordAndOrdersWithTheExpressNumber() throws Exception {
        login(PHONE);
        MineOfferActivity diamonds = offers(1);
        RecyclerView rows = diamonds.findViewById(R.id.order_list);
        assertEquals("钻石明细", text(diamonds, R.id.tv_mine_title));
        waitFor(() -> count(rows) >= 2);
        // Row 0 is a spend of 10 diamonds, and row 1 a 30-yuan recharge credited with 320.
        assertEquals("-10", rowText(rows, 0, R.id.diamond_count));
        assertEquals("充值30元", rowText(rows, 1, R.id.type));
        assertEquals("+320", rowText(rows, 1, R.id.diamond_count));

        MineOfferActivity orders = offers(4);
        RecyclerView list = orders.findViewById(R.id.order_list);
        waitFor(() -> count(list) >= 1);
        assertEquals("已发货", rowText(list, 0, R.id.order_status));
        assertEquals("快递单号：1234567890123", rowText(list, 0, R.id.deliveryNo));
        // Tapping the tracking number copies the whole label together with the number. It also
        // starts an ACTION_VIEW whose URI contains the number.
        row(list, 0).findViewById(R.id.deliveryNo).performClick();
        ClipboardManager clipboard = (ClipboardManager) orders.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("快递单号：1234567890123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent search = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertTrue(search.getDataString().contains("1234567890123"));
    }

    @Test
    public void noRecordsStayOnTheEmptyViewAndAFailedPageComesOnRetry() throws Exception {
        login("13900139000");
        CatchRecordActivity none = launch(CatchRecordActivity.class, null).get();
        waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("dollRecord")));
        waitForReplies();
        // For a user with no records, the list's parent is still GONE once the dollRecord reply
        // has landed.
        assertEquals(View.GONE, ((View) tab(none, 0).getParent()).getVisibility());

        // Twenty more misses on top of the five existing records make 25: the first page holds 20
        // and the retried second page adds 5.
        login(PHONE);
        for (int i = 0; i < 20; i++) {
            server.recordCatch(server.userByMobile(PHONE).id, 2, false);
        }
        CatchRecordActivity records = launch(CatchRecordActivity.class, null).get();
        waitFor(() -> count(tab(records, 0)) == 20);
        // Reaching 25 shows that the failed page was requested again rather than skipped.
        failThenRetry("front/captureRecord/dollRecord", tab(records, 0), 20);
        waitFor(() -> count(tab(records, 0)) == 25);
    }

    @Test
    public void aFailedOrderPageComesOnRetryAndReusedRowsKeepTheirOwnOrder() throws Exception {
        login(PHONE);
        ApiStandIn.Order shipped = server.orders.get(0);
        for (int i = 0; i < 20; i++) {
            ApiStandIn.Order o = new ApiStandIn.Order();
            // Each copy shares the shipped order's user and time. The last copy gets the text null
            // as its express number, so the existing order plus twenty copies make 21.
            o.id = server.newId(); o.userId = shipped.userId; o.createDatetime = shipped.createDatetime;
            o.expressNo = i < 19 ? shipped.expressNo : "null";
            server.orders.add(o);
        }
        MineOfferActivity orders = offers(4);
        RecyclerView list = orders.findViewById(R.id.order_list);
        waitFor(() -> count(list) == 20);
        failThenRetry("front/sendRecord/myOrder", list, 20);
        waitFor(() -> count(list) == 21);

        // The last order has no number yet; its row was bound to another order before.
        View last = row(list, 20);
        // A reused row must not gain a second decoration on its nested list, and tapping an order
        // with no number must start no search.
        assertEquals(1, ((RecyclerView) last.findViewById(R.id.record_list)).getItemDecorationCount());
        last.findViewById(R.id.deliveryNo).performClick();
        assertNull(shadowOf(orders).getNextStartedActivity());
    }
}
