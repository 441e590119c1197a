/*
 * Gates Android info logging on a shared flag and default tag, which stay off and "LvUtils" until
 * init sets them, as AppInitializer.initLogger does. logInfoWithTag takes its own tag but still
 * obeys the flag.
 */
package app.common;

import android.util.Log;

/**
 * 对日志的辅助
 */
public class LogUtils {

    public static String tag = "LvUtils";
    public static boolean enabled = false;

    public static void logInfo(String content) {
        if (enabled) {
            Log.i(tag, content);
        }
    }

    public static void logInfoWithTag(String tag, String content) {
        if (enabled) {
            Log.i(tag, content);
        }
    }

    public static void init(String tag, boolean enabled) {
        LogUtils.tag = tag;
        LogUtils.enabled = enabled;
    }
}
