/*
 * Fades a view in from transparent to opaque over 1000 ms with a view animation, which leaves the
 * view's own alpha property unchanged.
 */
package app.common;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ViewAnimUtils {

    /**
     * 淡入
     *
     * @param view 要淡入的View
     */
    public static void fadeIn(View view) {
        Animation animation = new AlphaAnimation(0f, 1.0f);
        animation.setDuration(1000);
        view.startAnimation(animation);
    }
}
