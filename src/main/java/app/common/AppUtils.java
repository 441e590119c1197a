/*
 * Static helpers for screens: finding a process name by pid, turning server image paths into full
 * URLs, opening the login screen from any context, reading bar and screen heights, and spacing
 * TabLayout tabs. They keep no state apart from the rootDir path.
 */
package app.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quareza.zhuawawa.ResetApplication;
import com.quareza.zhuawawa.http.common.CommonApi;
import com.quareza.zhuawawa.splash.LoginListActiviy;

public class AppUtils {
    /**
     * Folder, ending with "/", where the app keeps the pictures it saves.
     */
    public static String rootDir = Environment.getExternalStorageDirectory().getPath() + "/zhuawawa/";

    public static String getProcessName(int pid) {
        // Walks the app's running processes and returns the name of the first one whose pid
        // matches; it returns null when none matches or the list is null.
        ActivityManager manager = (ActivityManager) ResetApplication.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * Server image paths may be relative; they are resolved against the image host.
     */
    public static String toFullUrl(String path) {
        // Null, empty and "http"-prefixed paths (https included) come back unchanged, so "a/b.png"
        // becomes CommonApi.QI_NIU_BASE_URL followed by "a/b.png".
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return CommonApi.QI_NIU_BASE_URL + path;
    }

    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginListActiviy.class);
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static int getStatusBarHeight(Activity activity) {
        // A failed lookup gives id 0, and the height is then 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the whole display, system bars included, so this can exceed
        // ScreenUtil.getScreenHeight.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Sets the left and right margin, in pixels, of every tab of the strip.
     */
    public static void setTabSpacing(TabLayout tabLayout, int left, int right) {
        // Relies on the TabLayout's first child being the LinearLayout with one view per tab;
        // setLayoutParams re-applies the margins so the strip lays out again.
        LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            params.leftMargin = left;
            params.rightMargin = right;
            tab.setLayoutParams(params);
        }
    }
}
