/*
 * Stores and reads key-value pairs in one named SharedPreferences file. initSp must run once first
 * to set the file name. getPreferences then opens the file lazily through AppInitializer's context
 * and caches it, so AppInitializer must already hold a context. Writes use commit, and getters
 * that take no default return fixed ones.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 通用的SP存储以及获取数据的辅助功能
 */
public class SpUtil {

    private static SharedPreferences sharedPreferences;

    private static String spName;

    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {

        return getPreferences().getBoolean(key, defaultValue);
    }

    /**
     * 移除一条键值对
     */
    public static void remove(String key) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(key);
        // commit blocks the calling thread until the change is written.
        editor.commit();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    private static SharedPreferences getPreferences() {
        // Until initSp sets a name, every read and write throws here.
        if (TextUtils.isEmpty(spName)) {
            throw new RuntimeException(
                    "Please call LvSpUtil initSp method in your Application");
        }
        // The handle is cached after the first open, so every later call reuses the same file.
        if (sharedPreferences == null) {
            sharedPreferences = AppInitializer.getContext().getSharedPreferences(spName,
                    Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public static void initSp(String spName) {
        // A second call throws even with the same name, but an empty name leaves spName empty, so
        // a later call is still accepted.
        if (TextUtils.isEmpty(SpUtil.spName)) {
            SpUtil.spName = spName;
        } else {
            throw new RuntimeException("Please don't repeat calls LvSpUitl initSp method");
        }

    }

    /**
     * 获取boolean，默认false
     *
     * @param key 存储节点名称
     * @return 存储节点内容
     */
    public static boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    /**
     * 获取int，默认-1
     *
     * @param key 存储节点名称
     * @return 存储节点内容
     */
    public static int getInt(String key) {
        // A missing key returns -1, so a stored -1 cannot be told apart from no value.
        return getPreferences().getInt(key, -1);
    }

    /**
     * 获取String，默认""
     *
     * @param key 存储节点名称
     * @return 存储节点内容
     */
    public static String getString(String key) {
        // A missing key gives an empty string, not null.
        return getPreferences().getString(key, "");
    }

}
