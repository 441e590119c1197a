/*
 * Exercises the home screen against the server's machines, tags, dictionary and users. Each test
 * opens home through HomeTestCase, which waits until the first page has rows, then reads tabs,
 * pages and grid cells by view id and compares them with what the server holds. Taps are checked
 * through the next started activity's intent, and only the notice detail screen is then launched
 * from that intent. Paging tests put a null machine into the server's list to make a page request
 * fail and remove it so the retry can succeed.
 */
package com.quareza.zhuawawa.hpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.ResetApplication;
import com.quareza.zhuawawa.me.MeActivity;
import com.quareza.zhuawawa.play.CatchDollKotlinCustomActivity;
import com.quareza.zhuawawa.play.CatchDollKotlinCustomExchangeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.SpUtil;
import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends HomeTestCase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start draws: the notice flippers turn
    public void homeShowsTheServersTabsAndMachines() {
        MainActivity home = home();
        // The indicator's first child holds one text view per tab, and its second child is the
        // slider used in the next test.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabLayout)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("全部", "热门", "新品"), titles);
        // One pager page per tab title.
        assertEquals(3, pager(home).getAdapter().getCount());

        List<String> first = new ArrayList<>();
        // The first page holds the server's first ten machines, in server order.
        for (ApiStandIn.Machine m : server.machines.subList(0, 10)) first.add(m.name);
        assertEquals(first, names(rows(home, 0)));
        // Position 0 is the list's header, so the first machine's cell is at adapter position 1.
        TextView name = cell(grid(home, 0), 1).findViewById(R.id.room_name);
        assertEquals("皮卡丘", name.getText().toString());

        // A tag's tab shows that tag's machines.
        tabs.getChildAt(1).performClick();
        // The tapped page fills from its own request; rows() returns an empty list while that page
        // has no view, so the test polls.
        waitFor(() -> !rows(home, 1).isEmpty());
        List<String> hot = new ArrayList<>();
        for (ApiStandIn.Machine m : server.machines) if (m.tag.equals("热门")) hot.add(m.name);
        assertEquals(hot, names(rows(home, 1)));
        // Its list's header is hidden and its notice flipper empty: the flipper's turns show nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // Tapping the avatar opens the Me screen; only the intent is checked, and that activity is
        // never built.
        home.findViewById(R.id.img_head).performClick();
        assertEquals(MeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTabTappedDuringTheSlideGetsTheSlider() {
        MainActivity home = home();
        ViewGroup indicator = home.findViewById(R.id.tabLayout);
        ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
        View slider = indicator.getChildAt(1);
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(2).performClick();
        // Lets the slide animations run to their end before the slider's position is read.
        settle();
        // Tabs share one width, so after the second tap, made while the first slide runs, the
        // slider must sit two tab widths right of its start, within one pixel.
        assertEquals(slider.getLeft() + 2 * tabs.getChildAt(0).getLayoutParams().width, slider.getX(), 1);
    }

    @Test
    public void homeKeepsTheInvitationAccountNoteAndBalanceForLaterScreens() throws Exception {
        ApiStandIn.User user = server.userByMobile("13800138000");
        login("13800138000");
        MainActivity home = home();
        // The three values come in separate replies, so all three are awaited together before
        // anything is asserted.
        waitFor(() -> SpUtil.getInt("invitationCode") == user.id
                && !ResetApplication.getPrefString("wechat_official", "").isEmpty()
                && !ResetApplication.getPrefString("playing_note", "").isEmpty());
        // This account binds no code, so no bind code is stored.
        assertEquals(0, SpUtil.getInt("bindCode"));
        // The server's wechat entry is a comma-separated list and home keeps one of its entries,
        // so only membership is checked.
        assertTrue(Arrays.asList(server.dict.get("wechat").split(",")).contains(ResetApplication.getPrefString("wechat_official", "")));
        assertEquals(server.dict.get("playing_note"), ResetApplication.getPrefString("playing_note", ""));
        // The balance shows as its plain integer text in the img_wawa view.
        assertEquals(String.valueOf(user.balance), ((TextView) home.findViewById(R.id.img_wawa)).getText().toString());
    }

    @Test
    public void aSingleServerTagGetsItsTab() {
        // A top_tag holding a single tag yields two pages rather than the three seen in the first
        // test.
        server.dict.put("top_tag", "热门");
        assertEquals(2, pager(home()).getAdapter().getCount());
    }

    @Test
    public void aTapOnAMachineStartsThePlayScreenWithItsId() {
        MainActivity home = home();
        // The first machine's cell, one past the header.
        cell(grid(home, 0), 1).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(CatchDollKotlinCustomActivity.class.getName(), play.getComponent().getClassName());
        // -1 is only the absent default; the intent must carry the first machine's id and its
        // image file name.
        assertEquals(server.machines.get(0).id, play.getIntExtra("machineId", -1));
        assertEquals("doll1.png", play.getStringExtra("imagePath"));
    }

    @Test
    public void noticeDetailShowsTheServersNotice() {
        MainActivity home = home();
        // The flipper text view appears only once the notices arrive, so findViewById returns null
        // until then.
        waitFor(() -> home.findViewById(R.id.flipper_text) != null);
        assertEquals("新用户注册送30钻石", ((TextView) home.findViewById(R.id.flipper_text)).getText().toString());
        home.findViewById(R.id.dtl_btn).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        // The detail intent carries a Bundle under data whose id is the first notice's id.
        assertEquals(1, detail.getBundleExtra("data").getInt("id"));

        // The detail screen is built from the captured intent, as the system would start it.
        BrodcastDtlActivity screen = launch(BrodcastDtlActivity.class, detail).get();
        waitFor(() -> ((TextView) screen.findViewById(R.id.name)).getText().toString().equals("新用户注册送30钻石"));
        assertEquals("2024-01-01 10:00:00", ((TextView) screen.findViewById(R.id.cur_time)).getText().toString());
        assertEquals("新用户首次登录即可领取30钻石，快来抓娃娃吧！", ((TextView) screen.findViewById(R.id.desp)).getText().toString());
    }

    @Test
    public void aNoticeTheServerFailsOnShowsAnError() {
        server.bulletins.add(new String[]{"3"}); // a broken record: the server answers HTTP 500
        Bundle data = new Bundle();
        data.putInt("id", 3);
        launch(BrodcastDtlActivity.class, new Intent().putExtra("data", data));
        // The failure reaches the user only as a toast, so the latest toast text is polled.
        waitFor(() -> "服务器异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void exchangeNamesShowAPriceAndOpenTheExchangeScreen() {
        MainActivity home = home();
        // The exchange machine is found by name, and one is added for the header row.
        int exchange = names(rows(home, 0)).indexOf("蓝牙耳机（兑换）");
        View cell = cell(grid(home, 0), exchange + 1);
        assertEquals("兑换200/件", ((TextView) cell.findViewById(R.id.dia_count)).getText().toString());
        // Exchange cells show a price and hide the status view.
        assertEquals(View.GONE, cell.findViewById(R.id.status).getVisibility());
        cell.performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(CatchDollKotlinCustomExchangeActivity.class.getName(), play.getComponent().getClassName());
        // 5 is that exchange machine's id on the server.
        assertEquals(5, play.getIntExtra("machineId", -1));
    }

    @Test
    public void aRecycledExchangeCellShowsTheNextMachinesStatus() {
        MainActivity home = home();
        int exchange = names(rows(home, 0)).indexOf("蓝牙耳机（兑换）");
        // Binding the exchange row and then row 1 into one holder acts as recycling; a status view
        // left hidden by the exchange binding would fail the check.
        View cell = recycled(grid(home, 0), exchange + 1, 1);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.status).getVisibility());
    }

    @Test
    public void aFailedNextPageIsAskedForAgainByItsFooter() throws Exception {
        MainActivity home = home();
        RecyclerView grid = grid(home, 0);
        // Earlier replies are drained first, so the null added next affects only the next-page
        // request.
        waitForReplies();
        server.machines.add(null); // a broken record: the server answers HTTP 500
        // Scrolling to the last item, the footer, makes the grid ask for page 2.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        // With the null gone, the retry from the footer can succeed.
        server.machines.remove(null);
        View footer = cell(grid, grid.getAdapter().getItemCount() - 1);
        assertEquals("加载失败，点击重试", ((TextView) footer).getText().toString());
        footer.performClick();
        // Ten first-page rows plus the two left on page 2 make twelve.
        waitFor(() -> rows(home, 0).size() == 12);
    }

    @Test
    public void anEmptyRefreshTakesTheShownMachinesAway() throws Exception {
        MainActivity home = home();
        // The grid sits inside the pull-to-refresh layout.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) grid(home, 0).getParent();
        waitForReplies();
        // With no machines on the server, the refresh reply is empty.
        server.machines.clear();
        // A pull down: the spinner shows and the screen's listener is told (the spinner's own
        // animation, which tells it on a phone, does not run here).
        pull.setRefreshing(true);
        // The listener field is private, so reflection reaches the screen's callback.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        waitFor(() -> rows(home, 0).isEmpty());
        assertEquals(View.GONE, pull.getVisibility()); // the state layout shows its empty view
    }

    @Test
    public void loadMoreStopsAfterTheLastPage() {
        MainActivity home = home();
        RecyclerView grid = grid(home, 0);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        waitFor(() -> rows(home, 0).size() == 12);
        // Twelve rows came from two pages of ten, and page 2 was requested.
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("FullVip?") && r.contains("pageNo=2")));

        View footer = cell(grid, grid.getAdapter().getItemCount() - 1);
        assertEquals("没有更多数据了", ((TextView) footer).getText().toString());
        // Gives any further load-more a chance to fire before the test checks that page 3 was
        // never requested.
        settle();
        assertFalse(server.requests.stream().anyMatch(r -> r.contains("FullVip?") && r.contains("pageNo=3")));
    }

    @Test
    public void vipMembersSendTheirLevelAndMissMachinesBelowMinus500() throws Exception {
        ApiStandIn.User user = server.userByMobile("13800138000");
        // vip=1 makes home send its level with each request for machines.
        user.vip = 1;
        // 9001 sits at -600, below -500; 9002 at -100 stays above it; bad and =3 are malformed
        // pairs that must not break the list.
        user.powermemberinfo = "9001=-600,9002=-100,bad,=3";
        login("13800138000");
        MainActivity home = home();
        List<String> shown = names(rows(home, 0));
        assertFalse(shown.contains("皮卡丘"));
        assertTrue(shown.contains("小黄鸭"));
        // Nine shown: the first page's ten minus the one machine below -500.
        assertEquals(9, shown.size());
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("FullVip?") && r.contains("vip=1")));
    }
}
