package com.quareza.zhuawawa;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.quareza.zhuawawa.http.RetrofitService;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import java.util.function.BooleanSupplier;

import standin.ApiStandIn;
import standin.StandIns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test against fresh stand-in server state; clears the app's process-wide state after each
 * test, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ApiStandIn.State server;

    @Before
    public void startServers() throws Exception {
        StandIns.start();
        server = StandIns.api.reset();
        StandIns.claw.reset();
    }

    @After
    public void clearProcessState() throws Exception {
        // Replies still on their way belong to this test: let them arrive before starting over.
        waitForReplies();
        clear("app.common.SpUtil", "spName", "sharedPreferences");
        clear("app.common.AppInitializer", "instance");
        clear("app.common.ToastUtils", "toast");
        clear("common.UserManager", "cached", "cookie", "deviceNo");
        clear("com.quareza.zhuawawa.http.RetrofitService", "api", "apiNoCache", "apiphp", "okHttpClient", "okHttpNoCacheClient");
    }

    /** Lets every request on its way hand its reply to the main thread, and runs it there. */
    protected static void waitForReplies() throws Exception {
        for (String name : new String[]{"okHttpClient", "okHttpNoCacheClient"}) {
            Field field = RetrofitService.class.getDeclaredField(name);
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(RetrofitService.INSTANCE);
            if (client != null) {
                waitFor(() -> client.dispatcher().runningCallsCount() == 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clear(String className, String... fields) throws Exception {
        Class<?> type = Class.forName(className);
        for (String name : fields) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Starts a screen as a phone would: one that finishes in onCreate goes no further.
     */
    protected static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).create();
        if (!screen.get().isFinishing()) {
            screen.start().postCreate(null).resume().visible();
        }
        return screen;
    }

    /**
     * Runs the main looper until the condition holds (replies arrive from the stand-in on other
     * threads and are handed to the main thread).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
