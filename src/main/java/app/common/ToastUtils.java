/*
 * Shows short toasts through one reused Toast, so a new message replaces the text of the current
 * toast instead of queuing another. Null messages are skipped, and an IllegalArgumentException is
 * logged and swallowed.
 */
package app.common;

import android.util.Log;
import android.widget.Toast;

import com.quareza.zhuawawa.ResetApplication;

public class ToastUtils {

    private static Toast toast;

    public static void showToast(final String msg) {
        if (msg == null) {
            return;
        }
        try {
            if (toast == null) {
                toast = Toast
                        .makeText(ResetApplication.getAppContext(), msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }
            toast.show();
        } catch (IllegalArgumentException ignored) {
            Log.e("android", "view not found");
        }
    }

}
