package common;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the screen that the app last went on from.
 */
public class ActivityTracker {
    private static ActivityTracker instance;
    private WeakReference<Activity> current;

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void track(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
