/*
 * Starts a third-party login through ShareSDK and passes its result to one LoginCallback. login
 * drops any valid authorization for the named platform, turns off single sign-on, attaches the
 * shared listener and requests user info. The listener maps error, complete and cancel to
 * onFailure, onSuccess and onCancel. It reads the callback when each event arrives, so a callback
 * set after login still works if it is set before the event.
 */
package app.common;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * 三方登录的功能辅助
 */
public class SocialLoginHelper {
    private LoginCallback callback;

    public interface LoginCallback {
        public void onCancel();
        public void onSuccess(Platform platform);
        public void onFailure(Platform platform, Throwable throwable);
    }

    private PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onError(final Platform platform, int action, final Throwable throwable) {
            if (callback != null) {
                callback.onFailure(platform, throwable);
            }
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            // The returned user data map is not passed on; onSuccess gets only the platform.
            if (callback != null) {
                callback.onSuccess(platform);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (callback != null) {
                callback.onCancel();
            }
        }
    };

    public void login(Context context, String platform_ShareSDK) {
        Platform platform = ShareSDK.getPlatform(platform_ShareSDK);
        if (platform.isAuthValid()) {
            // Dropping a valid authorization makes the user log in again instead of reusing the
            // stored account.
            platform.removeAccount(true);
        }
        platform.SSOSetting(false);
        platform.setPlatformActionListener(listener);
        platform.showUser(null);
    }


    public void setLoginCallback(LoginCallback callback) {
        this.callback = callback;
    }
}
