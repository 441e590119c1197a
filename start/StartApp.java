import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, with Robolectric as the Android host: the stand-in servers on
 * 127.0.0.1, the application from the manifest, the LAUNCHER activity, then every activity and
 * service that a screen starts. Each screen's texts are printed and a PNG of it is written under
 * target/screens. Input comes from -Dstart.input="cmd;cmd;..." or the file -Dstart.script=...,
 * one command a line:
 *   tap <id-name|text>       click a view of the top dialog or screen (or its clickable parent)
 *   type <id-name> <text>    put text into an EditText
 *   sms <id-name> <phone>    type the code that the stand-in texted to the phone
 *   enter <id-name>          press the keyboard's Done key in a text field
 *   open <activity class>    start a screen as a launcher would (one that no screen opens)
 *   back                     press Back
 *   press <id-name> [ms]     hold a view down for ms (default 100), then lift
 *   wait <ms>                let replies arrive and the phone's time pass
 *   catch yes|no             the claw stand-in's next grab
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final List<Service> services = new ArrayList<>();
    private int shot;
    private String lastToast;

    @Test
    public void start() throws Exception {
        StandIns.start();
        // The phone plays the app's sounds; Robolectric's player is told how long they are.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        File[] old = new File("target/screens").listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== launching " + launch.getComponent().getClassName());
        open(launch);
        for (String command : commands()) {
            System.out.println("\n> " + command);
            run(command.trim());
            settle(1500);
            follow();
        }
        System.out.println("\n== done; screens in target/screens");
    }

    private List<String> commands() throws Exception {
        String script = System.getProperty("start.script");
        if (script != null && !script.isEmpty()) {
            return Files.readAllLines(Paths.get(script));
        }
        String input = System.getProperty("start.input", "");
        return input.isEmpty() ? new ArrayList<>() : Arrays.asList(input.split(";"));
    }

    private void open(Intent intent) throws Exception {
        // The phone hands the new screen a copy of the intent, made through a Parcel.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).create();
        // A screen that finishes in onCreate goes no further, as on a phone.
        if (!screen.get().isFinishing()) {
            screen.start().postCreate(null).resume().visible();
        }
        screens.push(screen);
        settle(2500);
        follow();
    }

    /** Goes on to what the top screen started, as the phone would, and shows the screen. */
    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            System.out.println("== starting service " + type.getSimpleName());
            services.add(Robolectric.buildService(type, service).create().startCommand(0, 1).get());
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            // The phone asks its user, who allows it (0 is PERMISSION_GRANTED); the answer goes back
            // to the screen that asked.
            ShadowActivity.PermissionsRequest request = shadowOf(screens.peek().get()).getLastRequestedPermission();
            System.out.println("== allows " + String.join(", ", request.requestedPermissions));
            shadowOf(app).grantPermissions(request.requestedPermissions);
            screens.peek().get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
            next = shadowOf(app).getNextStartedActivity();
        }
        if (next != null && (next.getComponent() == null || !app.getPackageName().equals(next.getComponent().getPackageName()))) {
            // No screen of the app takes it: a phone hands it to another app and the asking screen stays.
            Intent asked = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
            System.out.println("== leaves the app: " + asked.getAction() + " " + (asked.getData() != null ? asked.getData() : asked.getType()));
            next = null;
        }
        if (next != null) {
            System.out.println("== opens " + next.getComponent().getShortClassName());
        }
        boolean resume = false;
        while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
            ActivityController<? extends Activity> done = screens.pop();
            System.out.println("== " + done.get().getClass().getSimpleName() + " finished");
            done.pause().stop().destroy();
            resume = true;
        }
        if (next != null) {
            open(next);
        } else {
            if (resume && !screens.isEmpty()) {
                screens.peek().restart().start().resume();
                settle(1500);
            }
            show();
        }
    }

    private void show() throws Exception {
        if (screens.isEmpty()) {
            System.out.println("== no screen is open");
            return;
        }
        Activity top = screens.peek().get();
        System.out.println("== screen " + top.getClass().getSimpleName());
        View root = top.getWindow().getDecorView();
        printTexts(root, "  ");
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("== toast " + toast);
            lastToast = toast;
        }
        Dialog dialog = topDialog();
        if (dialog != null) {
            System.out.println("== dialog " + dialog.getClass().getSimpleName());
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        String name = String.format("%02d-%s", ++shot, top.getClass().getSimpleName());
        write(root, new File(dir, name + ".png"));
        if (dialog != null) {
            write(dialog.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
        }
    }

    /** The dialog showing over the top screen, if any. */
    private Dialog topDialog() {
        Activity top = screens.isEmpty() ? null : screens.peek().get();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && (owner == null || owner == top)) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) {
                text = ((EditText) view).getHint() == null ? "" : "(" + ((EditText) view).getHint() + ")";
            }
            if (text.length() > 0) {
                System.out.println(indent + idName(view) + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() <= 0 ? "-" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "-";
        }
    }

    private static void write(View view, File file) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void run(String command) throws Exception {
        String[] words = command.split(" ", 3);
        switch (words[0]) {
            case "tap":
                View target = find(command.substring(4).trim());
                // A touch goes to the first view under the finger that takes clicks, as on a phone.
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                break;
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "sms":
                // The code the stand-in texted to the phone, as its user would read it.
                ((EditText) find(words[1])).setText(StandIns.api.state.lastSmsCode(words[2]));
                break;
            case "enter":
                ((TextView) find(words[1])).onEditorAction(EditorInfo.IME_ACTION_DONE);
                break;
            case "open":
                open(new Intent().setClassName(RuntimeEnvironment.getApplication(), words[1]));
                break;
            case "back":
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    screens.peek().get().onBackPressed();
                }
                break;
            case "press":
                View pressed = find(words[1]);
                pressed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                settle(words.length > 2 ? Long.parseLong(words[2]) : 100);
                pressed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                break;
            case "wait":
                settle(Long.parseLong(words[1]));
                break;
            case "catch":
                StandIns.claw.setNextCatch("yes".equals(words[1]));
                break;
            default:
                System.out.println("unknown command");
        }
    }

    /** A view of the top dialog (which covers the screen), else of the top screen, by id name or by its text. */
    private View find(String key) {
        Dialog dialog = topDialog();
        View found = find((dialog == null ? screens.peek().get().getWindow() : dialog.getWindow()).getDecorView(), key);
        if (found == null) {
            throw new IllegalArgumentException("no view " + key);
        }
        return found;
    }

    private static View find(View view, String key) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key.equals(idName(view))
                || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper for a while so that replies from the stand-ins arrive. */
    private static void settle(long millis) {
        // The phone's clock moves by millis, step by step, whatever the machine's speed: timers and
        // delayed posts fall due, and each step also gives the stand-ins' replies their time to arrive.
        for (long passed = 0; passed < millis; passed += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, millis - passed)));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
