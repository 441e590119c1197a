/*
 * Sends messages to the Android log only while isDebug is true; isDebug starts as AppConfig.DEBUG
 * and, being public and non-final, can be changed at run time. logDefaultTag and logError use the
 * fixed tag "ccc".
 */
package app.common;

import android.util.Log;

import config.AppConfig;

/**
 * 对输出日志的辅助
 */
public class DebugLog {
    public static boolean isDebug = AppConfig.DEBUG;


    public static void logTagged(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void logDefaultTag(String s){
        if (isDebug) {
            Log.i("ccc", s);
        }
    }

    public static void logError(String msg) {
        if (isDebug) {
            Log.e("ccc", msg);
        }
    }


    public static void logMessage(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if(isDebug){
            Log.i(tag,msg);
        }
    }
}
