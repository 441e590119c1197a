/*
 * Stops the app bar from moving when the user touches the screen during a fling. A non-touch
 * pre-scroll marks a fling in progress; a touch that arrives while it runs copies that mark into
 * blockNestedScroll. While blocked, pre-scroll and scroll are not passed on. Stopping the nested
 * scroll clears both flags.
 */
package com.quareza.zhuawawa.play;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TestBehavior extends AppBarLayout.Behavior {
    private boolean userScrolling;//是否正在进行非触摸（惯性）滑动
    private boolean blockNestedScroll;//控制AppBar是否能滑动

    public TestBehavior() {
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // A touch that lands while a fling is under way sets the block, and the block stays set
        // until the nested scroll stops.
        blockNestedScroll = userScrolling;//惯性滑动中触摸时阻止AppBar滑动
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    /**
     * CoordinatorLayout needs this two-argument constructor when the behavior is named in an XML
     * layout.
     */
    public TestBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // TYPE_NON_TOUCH means the scroll comes from a fling rather than a finger.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            this.userScrolling = true;
        }
        // While blocked, the app bar neither consumes the pre-scroll nor moves.
        if (!this.blockNestedScroll) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (!this.blockNestedScroll) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        // Both flags are cleared here, so the next scroll starts unblocked.
        this.userScrolling = false;
        this.blockNestedScroll = false;
    }
}
