/*
 * Stand-in for ShareSDK: cn.sharesdk.framework.Platform (with nested ShareParams).
 * Minimal replacement written for this project (ShareSDK is not served by any Maven registry);
 * only the members the app calls. A plain sign-in: showUser answers from ShareSDK's configured
 * outcome, posted to the main looper.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/** One sign-in platform (see QQ and Wechat); instances come from ShareSDK.getPlatform. */
public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    /** What a share carries; the app only fills it in. */
    public static class ShareParams {
        private String imagePath;
        private int contentType;
        private int shareType;

        public ShareParams() {
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    private final String name;
    private final PlatformDb db;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public PlatformDb getDb() {
        return db;
    }

    /** True while a signed-in user is stored. */
    public boolean isAuthValid() {
        return db.hasUser();
    }

    /** Forgets the signed-in user. */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Signs in and reports on the main looper: onComplete(this, ACTION_USER_INFOR, user map) with
     * the user stored in getDb(), or onError / onCancel, as ShareSDK's next outcome for this
     * platform says.
     */
    public void showUser(String account) {
        final ShareSDK.Outcome outcome = ShareSDK.takeNextOutcome(name);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                if (outcome.error != null) {
                    if (l != null) {
                        l.onError(Platform.this, ACTION_USER_INFOR, outcome.error);
                    }
                    return;
                }
                if (outcome.cancelled) {
                    if (l != null) {
                        l.onCancel(Platform.this, ACTION_USER_INFOR);
                    }
                    return;
                }
                db.clear();
                db.put(PlatformDb.KEY_USER_ID, outcome.userId);
                db.put(PlatformDb.KEY_USER_NAME, outcome.userName);
                db.put(PlatformDb.KEY_USER_ICON, outcome.userIcon);
                HashMap<String, Object> user = new HashMap<>();
                user.put(PlatformDb.KEY_USER_ID, outcome.userId);
                user.put(PlatformDb.KEY_USER_NAME, outcome.userName);
                user.put(PlatformDb.KEY_USER_ICON, outcome.userIcon);
                if (outcome.unionId != null) {
                    db.put("unionid", outcome.unionId);
                    user.put("unionid", outcome.unionId);
                }
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_USER_INFOR, user);
                }
            }
        });
    }
}
