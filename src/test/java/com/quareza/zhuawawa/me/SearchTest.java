/*
 * Checks machine search and the goods list, including paging. A search starts either from the home
 * screen's box or by launching SearchActivity with the keyword under parm in a data Bundle. A
 * result row opens a play screen chosen from the machine's name. Tests change server records
 * before launching, so the screen's first request already sees the changed data.
 */
package com.quareza.zhuawawa.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.hpage.MainActivity;
import com.quareza.zhuawawa.me.event.RefreshEvent;
import com.quareza.zhuawawa.play.CatchDollKotlinCustomActivity;
import com.quareza.zhuawawa.play.CatchDollKotlinCustomExchangeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends MeTestCase {

    private static SearchActivity search(String keyword) {
        Bundle data = new Bundle();
        data.putString("parm", keyword);
        return launch(SearchActivity.class, new Intent().putExtra("data", data)).get();
    }

    @Test
    public void homeSearchListsMatchesThatOpenTheirMachine() throws Exception {
        login(PHONE);
        MainActivity home = launch(MainActivity.class, null).get();
        EditText box = home.findViewById(R.id.edt_soukey);
        box.setText("熊");
        // The done action on the home box starts the search screen, and follow picks up that
        // started activity.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        SearchActivity found = follow(home, SearchActivity.class);
        RecyclerView rows = found.findViewById(R.id.check_doll_list);
        waitFor(() -> count(rows) == 2);
        assertEquals("草莓熊", rowText(rows, 0, R.id.room_name));
        assertEquals("12/次", rowText(rows, 0, R.id.dia_count));
        row(rows, 0).performClick();
        Intent play = shadowOf(found).getNextStartedActivity();
        assertEquals(CatchDollKotlinCustomActivity.class.getName(), play.getComponent().getClassName());
        // The first match is machine 3, at 12 diamonds a play.
        assertEquals(3, play.getIntExtra("machineId", 0));

        // Only a name that starts with "（兑换" opens the exchange screen.
        server.machines.get(11).name = "（兑换）保温杯";
        // The first of the two matches contains the keyword without the prefix and still opens the
        // normal play screen.
        SearchActivity exchange = search("兑换");
        RecyclerView goods = exchange.findViewById(R.id.check_doll_list);
        waitFor(() -> count(goods) == 2);
        row(goods, 0).performClick();
        assertEquals(CatchDollKotlinCustomActivity.class.getName(),
                shadowOf(exchange).getNextStartedActivity().getComponent().getClassName());
        row(goods, 1).performClick();
        assertEquals(CatchDollKotlinCustomExchangeActivity.class.getName(),
                shadowOf(exchange).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void machinesUnderTheUsersLimitAreLeftOut() throws Exception {
        // With these powermemberinfo pairs on the user, one of the two 熊 matches is dropped,
        // leaving only the keychain machine.
        server.userByMobile(PHONE).powermemberinfo = "9003=-600,9006=-100";
        login(PHONE);
        SearchActivity found = search("熊");
        RecyclerView rows = found.findViewById(R.id.check_doll_list);
        waitFor(() -> count(rows) == 1);
        assertEquals("小熊钥匙扣（搭邮）", rowText(rows, 0, R.id.room_name));
    }

    @Test
    public void goodsListShowsTheTaokeItems() throws Exception {
        // No login is done here, and the goods list loads without one.
        TaokeActivity goods = launch(TaokeActivity.class, null).get();
        assertEquals(goods.getString(R.string.taoke_doll), text(goods, R.id.tv_mine_title));
        RecyclerView rows = goods.findViewById(R.id.check_doll_list);
        waitFor(() -> count(rows) == 3);
        assertEquals("精选好物2", rowText(rows, 1, R.id.room_name));
        assertEquals("40元", rowText(rows, 1, R.id.dia_count));
    }

    @Test
    public void aFailedSearchPageComesOnRetry() throws Exception {
        // An empty keyword lists every machine. The first page holds 10, and the retried page
        // brings the total to 12.
        SearchActivity found = search("");
        RecyclerView rows = found.findViewById(R.id.check_doll_list);
        waitFor(() -> count(rows) == 10);
        failThenRetry("front/machine/queryMachineBySetInMysqlSearchvip", rows, 10);
        waitFor(() -> count(rows) == 12);
    }

    @Test
    public void goodsPagesAppendAndARefreshStartsOver() throws Exception {
        // Two hundred copies of the third item make 203 goods in all, so the first page shows 200.
        for (int i = 0; i < 200; i++) {
            server.taoke.add(new java.util.LinkedHashMap<>(server.taoke.get(2)));
        }
        TaokeActivity goods = launch(TaokeActivity.class, null).get();
        RecyclerView rows = goods.findViewById(R.id.check_doll_list);
        waitFor(() -> count(rows) == 200);
        // Asking for position 200, past the loaded rows, takes the list to its end and loads the
        // next page, so the count reaches 203.
        row(rows, 200);
        waitFor(() -> count(rows) == 203);
        // A RefreshEvent on the default EventBus reloads from the first page, leaving 200 rows
        // that start again at the first item.
        EventBus.getDefault().post(new RefreshEvent());
        waitFor(() -> count(rows) == 200);
        assertEquals("精选好物1", rowText(rows, 0, R.id.room_name));
    }
}
