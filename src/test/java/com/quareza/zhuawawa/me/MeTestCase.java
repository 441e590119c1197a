package com.quareza.zhuawawa.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quareza.zhuawawa.AppTestCase;
import com.quareza.zhuawawa.hpage.bean.PersonalBean;
import com.quareza.zhuawawa.http.RetrofitService;
import com.quareza.zhuawawa.http.response.HttpResult;
import com.quareza.zhuawawa.http.response.MyCallback;
import common.UserManager;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import javax.imageio.ImageIO;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "me" screens as a signed-in user reaches them: one screen opens the next through an intent.
 */
abstract class MeTestCase extends AppTestCase {
    static final String PHONE = "13800138000";

    /** Signs in through the stand-in with the app's own API and keeps the user as the login screen does. */
    static PersonalBean login(String phone) {
        PersonalBean[] user = new PersonalBean[1];
        RetrofitService.INSTANCE.createAPINoCache().login(phone, "PWD", "abc123", "")
                .enqueue(new MyCallback<PersonalBean, HttpResult<PersonalBean>>() {
                    @Override
                    public void onSuccess(PersonalBean data) {
                        UserManager.INSTANCE.saveUserInfo(data);
                        user[0] = data;
                    }

                    @Override
                    public void onFailed(HttpResult.ErrorCtx errorCtx) {
                    }

                    @Override
                    public void onAutoLogin() {
                    }
                });
        waitFor(() -> user[0] != null);
        return user[0];
    }

    /** A picture in the phone's storage, as the gallery would hand it over. */
    static File picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 120; y++) {
                image.setRGB(x, y, x < 100 ? 0xff3366 : 0x3366ff);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Opens the screen that this one started (it must have started one). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The new screen gets a copy of the intent, as the phone makes it through a Parcel.
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return (T) launch(expected, Intent.CREATOR.createFromParcel(parcel)).get();
    }

    /** Lets time pass on the main thread (delayed closes, layout). */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The row of a list at an adapter position, laid out. */
    static View row(RecyclerView list, int position) {
        pass(50);
        list.scrollToPosition(position);
        pass(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The rows of a list adapter (without its empty view or load-more footer). */
    static int count(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Lets a list's next page fail at the stand-in, then, once its load-more footer says so,
     * answer again and tap the footer to retry.
     */
    void failThenRetry(String path, RecyclerView list, int footer) {
        server.failing.add("/zhuawawa/" + path);
        row(list, footer);
        waitFor(() -> "加载失败，点击重试".equals(((TextView) row(list, footer)).getText().toString()));
        server.failing.clear();
        row(list, footer).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses a button of the dialog shown last (the dialog answers on the main looper). */
    static void press(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        pass(0);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The screen that the activity started last, checked by class; null when it started none. */
    static Intent started(Activity activity, Class<? extends Activity> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected == null ? null : expected.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }
}
