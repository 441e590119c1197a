/*
 * Runs the claw-machine play screens end to end: CatchDollKotlinCustomActivity talks to the claw
 * server over a socket through NettyService and ConnectionManager, while its REST calls go to the
 * HTTP server. logIn logs the user in through Retrofit before each test. open launches the screen,
 * builds the service the screen asked for, and waits until the link is up and the price is shown;
 * close undoes this. leave closes any screen a test left alive and waits for the machine's queue
 * to empty, so no test inherits a queued player. sent slices the claw server's received lines from
 * the mark taken in open, and pass moves the main looper's clock to drive countdowns.
 */
package com.quareza.zhuawawa.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quareza.zhuawawa.AppTestCase;
import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.hpage.bean.PersonalBean;
import com.quareza.zhuawawa.http.RetrofitService;
import com.quareza.zhuawawa.http.common.CommonApi;
import com.quareza.zhuawawa.http.response.HttpResult;
import com.quareza.zhuawawa.http.response.MyCallback;
import com.quareza.zhuawawa.play.adapter.DollDetailAdapter;
import com.quareza.zhuawawa.play.netty.NettyService;
import com.quareza.zhuawawa.play.view.CatchSuccessDialog;
import com.quareza.zhuawawa.play.view.VideoPlayerIJK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import app.audio.BgmPlayer;
import app.common.DateUtils;
import app.netclient.ConnectionManager;
import common.ScreenUtil;
import common.UserManager;
import events.CancelEvent;
import events.GetDollEvent;
import events.LineEvent;
import events.StartSuccessEvent;
import io.netty.channel.EventLoopGroup;
import io.reactivex.plugins.RxJavaPlugins;
import standin.ClawServer;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The play screen against the claw-machine stand-in: machine 1 (皮卡丘, 10 diamonds a play,
 * machine number ZWW1001), user 13800138000 with 500 diamonds.
 */
public class PlayTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();
    private ClawServer claw;
    /**
     * Set by open, and closed by leave if the test did not close it.
     */
    private ActivityController<CatchDollKotlinCustomActivity> screen;
    /**
     * Robolectric only records started services, so the service is built from the recorded intent
     * and driven by hand.
     */
    private ServiceController<NettyService> service;
    /**
     * The size of claw.received when the screen opened; sent starts its slice here, so lines from
     * earlier screens are ignored.
     */
    private int mark;

    @Before
    public void logIn() {
        claw = StandIns.claw;
        // The phone plays the app's sounds; Robolectric's player is told how long they are.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The one-slot array lets the callback pass the bean out of the anonymous class, and
        // waitFor polls it.
        PersonalBean[] user = new PersonalBean[1];
        RetrofitService.INSTANCE.createAPINoCache().login("13800138000", "PWD", "abc123", "")
                .enqueue(new MyCallback<PersonalBean, HttpResult<PersonalBean>>() {
                    @Override
                    public void onSuccess(PersonalBean bean) {
                        // The screens read the user from UserManager. A failed login leaves
                        // user[0] null, so the wait below cannot succeed.
                        UserManager.INSTANCE.saveUserInfo(bean);
                        user[0] = bean;
                    }

                    @Override
                    public void onFailed(HttpResult.ErrorCtx errorCtx) {
                    }

                    @Override
                    public void onAutoLogin() {
                    }
                });
        waitFor(() -> user[0] != null);
    }

    @After
    public void leave() {
        // isDestroyed keeps a test that already called close from being closed twice.
        if (screen != null && !screen.get().isDestroyed()) {
            close();
        }
        // Waiting for an empty queue means the server has released the machine before the next
        // test opens it.
        waitFor(() -> claw.queueLength("ZWW1001") == 0);
    }

    /** Opens the machine as the home grid does, and starts the service it asks for as a phone would. */
    private CatchDollKotlinCustomActivity open(int machineId) {
        mark = claw.received.size();
        Intent intent = new Intent(app, CatchDollKotlinCustomActivity.class)
                .putExtra("machineId", machineId).putExtra("imagePath", "doll1.png").putExtra("VideoIP", "127.0.0.1");
        screen = launch(CatchDollKotlinCustomActivity.class, intent);
        // The screen only asks for NettyService. The test takes that intent and calls startCommand
        // on the built service as the system would.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NettyService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(NettyService.class, started).create().startCommand(0, 1);
        CatchDollKotlinCustomActivity play = screen.get();
        // Ready means both that the socket is connected and that machine 1's price of 10 has
        // loaded.
        waitFor(() -> connected() && text(play, R.id.txt_expenditure_jewel).equals("10 钻/次"));
        return play;
    }

    /** Leaves the screen; the phone then stops the service it stopped. */
    private void close() {
        // Destroying the screen must stop the service. The service is then destroyed by hand,
        // which drops the link.
        screen.pause().stop().destroy();
        assertEquals(NettyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        waitFor(() -> !connected());
    }

    private static boolean connected() {
        return ConnectionManager.Companion.getInstance().isConnected();
    }

    /** Lines the claw server received since the screen opened. */
    private List<String> sent() {
        // subList is a view, so it is taken from a copy; slicing the live list would give a result
        // that changes as lines keep arriving.
        List<String> all = new ArrayList<>(claw.received);
        return all.subList(mark, all.size());
    }

    private static String text(Activity play, int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    private static boolean shown(CatchDollKotlinCustomActivity play, int id) {
        return play.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Lets time pass on the phone's clock. */
    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is returned, so a dismissed latest dialog counts as
        // none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void readyForTurn(CatchDollKotlinCustomActivity play) {
        // With no one ahead, tapping ready starts the turn and shows the control panel.
        play.findViewById(R.id.fl_ready).performClick();
        waitFor(() -> shown(play, R.id.ll_catch));
    }

    @Test
    public void aRoundThatCatchesShowsTheCatchDialog() {
        CatchDollKotlinCustomActivity play = open(1);
        assertEquals("500", text(play, R.id.txt_balance));

        readyForTurn(play);
        assertTrue(sent().contains("START ZWW1001 D800001"));
        assertFalse(shown(play, R.id.rl_ready));
        // One play costs 10, so 500 becomes 490 as soon as the turn starts.
        assertEquals("490", text(play, R.id.txt_balance2));
        pass(5);
        // A round lasts 30 seconds. After 5 seconds the timer reads 25, or 24 if a tick has
        // already fallen.
        assertTrue(text(play, R.id.txt_time).matches("2[45]s"));

        // A direction button sends its move at once and again every 500 ms while held.
        View up = play.findViewById(R.id.img_move_up);
        touch(up, MotionEvent.ACTION_DOWN);
        waitFor(() -> sent().stream().filter("UP"::equals).count() >= 2);
        touch(up, MotionEvent.ACTION_UP);
        View right = play.findViewById(R.id.img_move_right);
        touch(right, MotionEvent.ACTION_DOWN);
        // A short tap on right still sends one RIGHT.
        touch(right, MotionEvent.ACTION_UP);
        waitFor(() -> sent().contains("RIGHT"));

        // setNextCatch makes the claw server report a catch for the coming grab.
        claw.setNextCatch(true);
        View grab = play.findViewById(R.id.img_catch);
        touch(grab, MotionEvent.ACTION_DOWN);
        touch(grab, MotionEvent.ACTION_UP);
        waitFor(() -> dialog() instanceof CatchSuccessDialog);
        TextView message = dialog().findViewById(R.id.txt_catch_success_doll);
        assertTrue(message.getText().toString().startsWith("恭喜您，抓到一只皮卡丘娃娃"));
        assertTrue(shown(play, R.id.ll_catch_again));
        // The queue empties once the server considers the round over.
        waitFor(() -> claw.queueLength("ZWW1001") == 0);
        // The game's backend charged the turn and keeps the doll.
        assertEquals(490, server.userByMobile("13800138000").balance);
        assertTrue(server.records.get(0).caught);
    }

    @Test
    public void theCountdownEndsInAGrabAndAMissOffersAnotherGo() {
        CatchDollKotlinCustomActivity play = open(1);
        readyForTurn(play);

        // Letting the full 30 seconds pass makes the screen grab by itself.
        pass(30);
        assertEquals("抓取中", text(play, R.id.txt_time));
        waitFor(() -> sent().contains("GRAB"));
        // The machine is free again once the round is over: a miss sends no result.
        waitFor(() -> claw.queueLength("ZWW1001") == 0);
        // Running the main looper's pending work ensures a late dialog would already be showing
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CatchSuccessDialog));
        // Six more seconds pass before the try-again panel replaces the controls.
        pass(6);
        assertTrue(shown(play, R.id.ll_catch_again));
        assertFalse(shown(play, R.id.ll_catch));

        play.findViewById(R.id.ll_catch_again).performClick();
        waitFor(() -> shown(play, R.id.ll_catch));
        // Another go charges a second 10: 500 - 10 - 10 = 480.
        assertEquals("480", text(play, R.id.txt_balance2));
    }

    @Test
    public void theQueueIsJoinedAndLeftAndLeavingTheScreenLeavesIt() throws Exception {
        // A raw socket acts as another player holding the machine, so this screen's ready tap only
        // queues it behind that player.
        try (Socket other = new Socket("127.0.0.1", claw.port())) {
            other.getOutputStream().write("START ZWW1001\n".getBytes(StandardCharsets.UTF_8));
            BufferedReader in = new BufferedReader(new InputStreamReader(other.getInputStream(), StandardCharsets.UTF_8));
            assertEquals("START OK", in.readLine());

            CatchDollKotlinCustomActivity play = open(1);
            play.findViewById(R.id.fl_ready).performClick();
            waitFor(() -> text(play, R.id.txt_zhunbei).equals("取消准备"));
            // The queue holds two: the other player and this screen.
            assertEquals(2, claw.queueLength("ZWW1001"));
            assertFalse(shown(play, R.id.ll_catch));

            pass(2);
            // A second tap cancels ready and leaves the queue, and a third tap joins it again.
            play.findViewById(R.id.fl_ready).performClick();
            waitFor(() -> text(play, R.id.txt_zhunbei).equals("准备"));
            assertEquals(1, claw.queueLength("ZWW1001"));

            pass(2);
            play.findViewById(R.id.fl_ready).performClick();
            waitFor(() -> text(play, R.id.txt_zhunbei).equals("取消准备"));
            // Closing while queued must send STOP as the last line, which leaves only the other
            // player in the queue.
            close();
            waitFor(() -> claw.queueLength("ZWW1001") == 1);
            List<String> sent = sent();
            assertEquals("STOP", sent.get(sent.size() - 1));
        }
    }

    @Test
    public void notEnoughDiamondsRefusesToStart() {
        // The first stored user, who is the one logged in here, drops to 5, below the price of 10.
        server.users.values().iterator().next().balance = 5;
        CatchDollKotlinCustomActivity play = open(1);
        assertEquals("5", text(play, R.id.txt_balance));

        play.findViewById(R.id.fl_ready).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("可以添加官微"));
        // The refusal also reloads the personal center. The test waits for that second request
        // before checking that no START was sent.
        waitFor(() -> server.requests.stream().filter(r -> r.contains("personalCenter")).count() >= 2);
        pass(1);
        assertFalse(sent().stream().anyMatch(line -> line.startsWith("START")));
        assertTrue(shown(play, R.id.rl_ready));
    }

    @Test
    public void theServiceReconnectsWhenTheLinkDrops() {
        CatchDollKotlinCustomActivity play = open(1);
        // dropClients closes the server's side of the link. The service must reconnect by itself,
        // which shows as one client again and a live link.
        claw.dropClients();
        waitFor(() -> claw.clients() == 1 && connected());

        readyForTurn(play);
        assertTrue(sent().contains("START ZWW1001 D800001"));
    }

    @Test
    public void aDroppedLinksEventLoopIsShutDownWhenItReconnects() throws Exception {
        open(1);
        // Reads ConnectionManager's private group field by reflection to keep the first
        // EventLoopGroup. After the reconnect, that loop must be shutting down rather than left
        // running.
        Field group = ConnectionManager.class.getDeclaredField("group");
        group.setAccessible(true);
        EventLoopGroup first = (EventLoopGroup) group.get(ConnectionManager.Companion.getInstance());
        claw.dropClients();
        waitFor(() -> claw.clients() == 1 && connected());
        assertTrue(first.isShuttingDown());
    }

    @Test
    public void theBackgroundMusicPlays() throws Exception {
        open(1);
        // BgmPlayer's player is a static field, so it is read with a null target until a playing
        // MediaPlayer appears.
        Field player = BgmPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        waitFor(() -> {
            try {
                MediaPlayer music = (MediaPlayer) player.get(null);
                return music != null && music.isPlaying();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void monthsBetweenDatesCountTheirYears() {
        // getMonthDiff counts 12 months across a full year. getMonthDifference counts 1 from
        // December 20 to January 5 of the next year.
        assertEquals(12, DateUtils.getMonthDiff("2023-01-05 10:00:00", "2024-01-05 10:00:00"));
        assertEquals(1, DateUtils.getMonthDifference("2023-12-20 10:00:00", "2024-01-05 10:00:00"));
    }

    /**
     * Records, in order, what the screens hear on the default EventBus: a LineEvent adds its
     * content, and each other event adds a fixed word.
     */
    public static class Heard {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(StartSuccessEvent event) {
            events.add("start");
        }

        @Subscribe
        public void on(LineEvent event) {
            events.add(event.getContent());
        }

        @Subscribe
        public void on(CancelEvent event) {
            events.add("cancel");
        }

        @Subscribe
        public void on(GetDollEvent event) {
            events.add("doll");
        }
    }

    @Test
    public void serverMessagesBecomeTheEventsTheScreensHear() {
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        // The service is built but not created, and onData is fed one line at a time.
        NettyService netty = Robolectric.buildService(NettyService.class).get();
        for (String line : new String[]{"QUEUE 2", "QUEUE 0", "START OK", "MOVED UP", "GRAB OK", "DOLL", "QUEUE -2", "HEARTBEAT"}) {
            netty.onData((line + "\n").getBytes(StandardCharsets.UTF_8));
        }
        EventBus.getDefault().unregister(heard);
        // QUEUE 2 becomes a LineEvent of 2. QUEUE 0 and START OK each raise a start event, DOLL
        // raises a doll event and QUEUE -2 a cancel. MOVED UP, GRAB OK and HEARTBEAT raise
        // nothing.
        List<Object> expected = new ArrayList<>();
        expected.add(2);
        expected.add("start");
        expected.add("start");
        expected.add("doll");
        expected.add("cancel");
        assertEquals(expected, heard.events);
    }

    @Test
    public void theDetailPagesAndOtherMachinesShow() {
        CatchDollKotlinCustomActivity play = open(1);
        waitFor(() -> "皮卡丘".equals(text(play, R.id.txt_doll_name)));

        ((ViewPager) play.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The second page shows the machine's success records, which hold the user's name and come
        // from a successRecord request for machine 1.
        waitFor(() -> play.findViewById(R.id.txt_user_name) != null);
        assertEquals("抓娃娃达人", text(play, R.id.txt_user_name));
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("front/memberDoll/successRecord?machineId=1&")));

        RecyclerView others = play.findViewById(R.id.rv_other_bots);
        // Eleven other machines are listed. The list is measured and laid out by hand so that the
        // first view holder exists to be clicked.
        assertEquals(11, others.getAdapter().getItemCount());
        others.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        others.layout(0, 0, 1080, 300);
        others.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking another machine finishes this screen and opens the same screen for machine 2.
        assertTrue(play.isFinishing());
        Intent next = shadowOf(play).getNextStartedActivity();
        assertEquals(CatchDollKotlinCustomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("machineId", 0));
    }

    @Test
    public void bothCameraStreamsPrepareOnceTheirSurfacesExist() {
        CatchDollKotlinCustomActivity play = open(1);
        VideoPlayerIJK front = play.findViewById(R.id.videoPlayerIJK_front);
        VideoPlayerIJK side = play.findViewById(R.id.videoPlayerIJK_side);
        // The front stream's path joins the VideoIP extra, port 8080 and the machine number. Until
        // both streams have prepared, the side view is wider than it is tall.
        waitFor(() -> front.getVideoPath().equals("rtmp://127.0.0.1:8080/live/frontZWW1001"));
        assertTrue(side.getLayoutParams().width > side.getLayoutParams().height);

        // The phone creates the surfaces of a shown screen.
        for (VideoPlayerIJK player : new VideoPlayerIJK[]{front, side}) {
            SurfaceView surface = (SurfaceView) player.getChildAt(0);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
            // Iterating over a copy keeps the loop valid if a callback adds or removes callbacks.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Once both have prepared, the side camera becomes the small square view.
        int small = ScreenUtil.INSTANCE.getScreenHeight(play) / 5;
        assertEquals(small, side.getLayoutParams().width);
        assertEquals(small, side.getLayoutParams().height);
    }

    @Test
    public void theExchangeScreenExchangesADoll() {
        Intent intent = new Intent(app, CatchDollKotlinCustomExchangeActivity.class)
                .putExtra("machineId", 5).putExtra("imagePath", "doll5.png").putExtra("VideoIP", "127.0.0.1");
        ActivityController<CatchDollKotlinCustomExchangeActivity> exchange;
        // As on a phone, the screen and its detail page are drawn before the server's answer comes.
        synchronized (server) {
            exchange = launch(CatchDollKotlinCustomExchangeActivity.class, intent);
        }
        CatchDollKotlinCustomExchangeActivity screen = exchange.get();
        // The exchange screen shows a price of 200 diamonds and the balance of 500.
        waitFor(() -> ((TextView) screen.findViewById(R.id.txt_expenditure_jewel)).getText().toString().equals("超值兑换 200 钻石"));
        assertEquals("余额：500", ((TextView) screen.findViewById(R.id.txt_balance)).getText().toString());
        assertEquals("蓝牙耳机（兑换）", ((TextView) screen.findViewById(R.id.txt_doll_name)).getText().toString());

        screen.findViewById(R.id.fl_duihuan).performClick();
        waitFor(() -> dialog() instanceof CatchSuccessDialog);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // 500 - 200 = 300, both on screen and on the server, and a record is written for machine
        // 5.
        assertEquals("余额：300", ((TextView) screen.findViewById(R.id.txt_balance)).getText().toString());
        assertEquals(300, server.users.values().iterator().next().balance);
        assertEquals(5, server.records.get(0).machineId);
        exchange.pause().stop().destroy();
    }

    @Test
    public void theTestScreenZipsItsTwoRepliesWithoutAnError() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // Errors that Rx would otherwise treat as undeliverable are collected here. reset in the
        // finally block restores the default handler for later tests.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            launch(TestByChCActivity.class, null);
        } finally {
            RxJavaPlugins.reset();
        }
        assertTrue(server.requests.contains("GET /zhuawawa/front/member/personalCenter?platformType=ANDROID"));
        assertTrue(server.requests.contains("GET /zhuawawa/front/machine/3?platformType=ANDROID"));
        assertEquals(new ArrayList<Throwable>(), errors);
    }

    @Test
    public void theTestScreenBearsAFailedRequest() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        // Binding port 0 picks a free port, and closing it at once leaves a port with no listener,
        // so the screen's requests fail.
        try (ServerSocket offline = new ServerSocket(0)) {
            CommonApi.BASE_URL = "http://127.0.0.1:" + offline.getLocalPort() + "/zhuawawa/";
        }
        try {
            launch(TestByChCActivity.class, null);
        } finally {
            RxJavaPlugins.reset();
        }
        assertEquals(new ArrayList<Throwable>(), errors);
    }

    @Test
    public void aCancelledPressStopsRepeatingItsMove() throws Exception {
        CatchDollKotlinCustomActivity play = open(1);
        readyForTurn(play);
        View up = play.findViewById(R.id.img_move_up);
        touch(up, MotionEvent.ACTION_DOWN);
        waitFor(() -> sent().stream().filter("UP"::equals).count() >= 2);
        touch(up, MotionEvent.ACTION_CANCEL);
        // The short pause lets any send already in flight land. The count must then stay the same
        // over the next 1.2 seconds, more than two 500 ms repeat periods.
        Thread.sleep(300);
        long ups = sent().stream().filter("UP"::equals).count();
        Thread.sleep(1200);
        assertEquals(ups, sent().stream().filter("UP"::equals).count());
    }

    /**
     * Builds an intent for the older play screen with the same extras the newer screen takes.
     */
    private static Intent sao(int machineId) {
        return new Intent(RuntimeEnvironment.getApplication(), CatchDollKotlinCustomSaoActivity.class)
                .putExtra("machineId", machineId).putExtra("imagePath", "doll1.png").putExtra("VideoIP", "127.0.0.1");
    }

    @Test
    public void theOlderPlayScreenShowsItsMachineAndTheOthers() {
        ActivityController<CatchDollKotlinCustomSaoActivity> older;
        synchronized (server) {
            older = launch(CatchDollKotlinCustomSaoActivity.class, sao(1));
        }
        CatchDollKotlinCustomSaoActivity screen = older.get();
        waitFor(() -> text(screen, R.id.txt_expenditure_jewel).equals("x10"));
        // A normal load brings up no dialog.
        assertEquals(null, dialog());
        assertEquals(11, ((RecyclerView) screen.findViewById(R.id.rv_other_bots)).getAdapter().getItemCount());
        older.pause().stop().destroy();
    }

    @Test
    public void theOlderPlayScreenChangesCamera() {
        ActivityController<CatchDollKotlinCustomSaoActivity> older = launch(CatchDollKotlinCustomSaoActivity.class, sao(1));
        View front = older.get().findViewById(R.id.videoPlayerIJK_front);
        View side = older.get().findViewById(R.id.videoPlayerIJK_side);
        older.get().findViewById(R.id.img_change_camera).performClick();
        // Each tap swaps which player fills the width: -1 is MATCH_PARENT and 0 gives no width.
        assertEquals(0, front.getLayoutParams().width);
        assertEquals(-1, side.getLayoutParams().width);
        older.get().findViewById(R.id.img_change_camera).performClick();
        assertEquals(-1, front.getLayoutParams().width);
        assertEquals(0, side.getLayoutParams().width);
        older.pause().stop().destroy();
    }

    @Test
    public void leavingTheOlderPlayScreenBeforeItsRepliesShowsNothing() throws Exception {
        // Holding the server's monitor delays its replies until the screen is already destroyed,
        // so they arrive at a dead screen.
        synchronized (server) {
            launch(CatchDollKotlinCustomSaoActivity.class, sao(99)).pause().stop().destroy();
        }
        waitForReplies();
        // The sleep lets reply threads finish, and idle then runs the work they posted to the main
        // looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, dialog());
    }

    @Test
    public void leavingThePlayScreenBeforeItsRepliesLeavesNoMusicPlayer() throws Exception {
        Intent intent = new Intent(app, CatchDollKotlinCustomActivity.class)
                .putExtra("machineId", 1).putExtra("imagePath", "doll1.png").putExtra("VideoIP", "127.0.0.1");
        // A new process: no music player yet.
        Field player = BgmPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        player.set(null, null);
        // The replies are held the same way, so the screen is gone before any of them lands.
        synchronized (server) {
            launch(CatchDollKotlinCustomActivity.class, intent).pause().stop().destroy();
        }
        waitForReplies();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // A screen closed before its replies must not create the music player.
        assertEquals(null, player.get(null));
    }

    private static ImageView picture(Activity play) {
        RecyclerView list = play.findViewById(R.id.ryl_common);
        // Child 1 of the detail list holds the picture, and the result is null until the list has
        // at least two children.
        return list.getChildCount() > 1 ? list.getChildAt(1).findViewById(R.id.img_doll_pic) : null;
    }

    @Test
    public void aDetailPictureFromTheCacheGetsItsHeight() {
        CatchDollKotlinCustomActivity play = open(1);
        // Opening the same machine again loads the picture from the image cache, and it must still
        // be given a height.
        waitFor(() -> picture(play) != null && picture(play).getHeight() > 0);
        close();
        CatchDollKotlinCustomActivity again = open(1);
        waitFor(() -> picture(again) != null && picture(again).getHeight() > 0);
    }

    @Test
    public void aReboundDetailPictureIgnoresItsEarlierLoad() throws Exception {
        ByteArrayOutputStream wide = new ByteArrayOutputStream();
        // A 240 by 120 PNG, twice as wide as it is tall, is stored under wide.png.
        ImageIO.write(new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB), "png", wide);
        server.images.put("wide.png", wide.toByteArray());
        CatchDollKotlinCustomActivity play = open(1);
        waitFor(() -> picture(play) != null && picture(play).getHeight() == 320);
        DollDetailAdapter adapter = (DollDetailAdapter) ((RecyclerView) play.findViewById(R.id.ryl_common)).getAdapter();
        // While replies are held, the row is bound to wide.png and then back to doll1.png, so both
        // loads finish after the rebinding. The row must end with doll1's height of 320, not a
        // height taken from the wide image.
        synchronized (server) {
            adapter.setNewData(new ArrayList<>(Collections.singletonList(CommonApi.QI_NIU_BASE_URL + "wide.png")));
            pass(1);
            adapter.setNewData(new ArrayList<>(Collections.singletonList(CommonApi.QI_NIU_BASE_URL + "doll1.png")));
            pass(1);
        }
        Thread.sleep(1000);
        waitFor(() -> picture(play).getDrawable() != null);
        assertEquals(320, picture(play).getLayoutParams().height);
    }

    @Test
    public void theOlderScreensAreRegistered() throws Exception {
        for (Class<?> screen : new Class<?>[]{CatchDollKotlinCustomSaoActivity.class, TestByChCActivity.class}) {
            // getActivityInfo throws NameNotFoundException for an activity missing from the
            // manifest, so each older screen must be declared.
            assertEquals(screen.getName(), app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0).name);
        }
    }
}
