/*
 * Stand-in for ShareSDK: cn.sharesdk.framework.ShareSDK.
 * Minimal replacement written for this project (ShareSDK is not served by any Maven registry);
 * getPlatform is what the app calls. setNextUser / setNextError / setNextCancel are this
 * stand-in's own configuration for the app's start-up and for tests.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Hands out one Platform per name (QQ.NAME, Wechat.NAME; other names give null) and decides what
 * the next sign-in on a platform returns. Each configured outcome is used once; without one, the
 * sign-in succeeds with a user derived from the platform name (id "<name>_openid", name
 * "<name>用户", no icon). Wechat users also carry unionid "<userId>_unionid".
 */
public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();
    private static final Map<String, Outcome> NEXT = new HashMap<>();

    private ShareSDK() {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else {
                return null;
            }
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    /** The next sign-in on platformName returns this user (for Wechat, unionid "<userId>_unionid"). */
    public static synchronized void setNextUser(String platformName, String userId, String userName,
                                                String userIcon) {
        Outcome outcome = new Outcome();
        outcome.userId = userId;
        outcome.userName = userName;
        outcome.userIcon = userIcon;
        outcome.unionId = Wechat.NAME.equals(platformName) ? userId + "_unionid" : null;
        NEXT.put(platformName, outcome);
    }

    /** The next sign-in on platformName fails with this error. */
    public static synchronized void setNextError(String platformName, Throwable error) {
        Outcome outcome = new Outcome();
        outcome.error = error;
        NEXT.put(platformName, outcome);
    }

    /** The next sign-in on platformName is cancelled by the user. */
    public static synchronized void setNextCancel(String platformName) {
        Outcome outcome = new Outcome();
        outcome.cancelled = true;
        NEXT.put(platformName, outcome);
    }

    static synchronized Outcome takeNextOutcome(String platformName) {
        Outcome outcome = NEXT.remove(platformName);
        if (outcome == null) {
            outcome = new Outcome();
            outcome.userId = platformName + "_openid";
            outcome.userName = platformName + "用户";
            outcome.userIcon = "";
            outcome.unionId = Wechat.NAME.equals(platformName) ? outcome.userId + "_unionid" : null;
        }
        return outcome;
    }

    static final class Outcome {
        String userId;
        String userName;
        String userIcon;
        String unionId;
        Throwable error;
        boolean cancelled;
    }
}
