import android.view.ViewGroup;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * A ViewAnimator (and so a ViewFlipper) as a phone has it: with no children, showNext shows
 * nothing and goes on, where Robolectric's own shadow divides by the child count. Named in
 * robolectric.properties, so the start and every test use it.
 */
@Implements(ViewAnimator.class)
public class PhoneViewAnimator extends ShadowViewAnimator {
    @Implementation
    @Override
    protected void showNext() {
        if (((ViewGroup) realView).getChildCount() > 0) {
            super.showNext();
        }
    }
}
