/*
 * Stand-in for ShareSDK: cn.sharesdk.framework.PlatformDb.
 * Minimal replacement written for this project (ShareSDK is not served by any Maven registry);
 * only the members the app calls.
 */
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The signed-in user of one platform, as key/value pairs; empty until a user is shown. */
public class PlatformDb {
    static final String KEY_USER_ID = "userID";
    static final String KEY_USER_NAME = "nickname";
    static final String KEY_USER_ICON = "icon";
    static final String KEY_USER_GENDER = "gender";

    private final String platformName;
    private final Map<String, String> values = new HashMap<>();

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    /** The platform's NAME (spelled as the app calls it). */
    public String getPlatformNname() {
        return platformName;
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        return get(KEY_USER_ID);
    }

    public String getUserName() {
        return get(KEY_USER_NAME);
    }

    public String getUserIcon() {
        return get(KEY_USER_ICON);
    }

    public String getUserGender() {
        return get(KEY_USER_GENDER);
    }

    /** All stored values as a JSON object text. */
    public synchronized String exportData() {
        return new JSONObject(values).toString();
    }

    synchronized void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    synchronized boolean hasUser() {
        String id = values.get(KEY_USER_ID);
        return id != null && !id.isEmpty();
    }

    synchronized void clear() {
        values.clear();
    }
}
