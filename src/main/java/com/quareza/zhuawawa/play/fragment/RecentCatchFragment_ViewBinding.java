/*
 * Binds the fragment's RecyclerView field from the inflated view in the constructor and clears it
 * in unbind. Calling unbind a second time throws IllegalStateException, because the first call
 * sets target to null.
 */
package com.quareza.zhuawawa.play.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quareza.zhuawawa.R;

public class RecentCatchFragment_ViewBinding implements Unbinder {
    private RecentCatchFragment target;

    public RecentCatchFragment_ViewBinding(RecentCatchFragment target, View source) {
        this.target = target;

        // Fails with an error that uses the given description if the id is missing or the view is
        // not a RecyclerView.
        target.rylCommon = Utils.findRequiredViewAsType(source, R.id.ryl_common, "field 'rylCommon'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RecentCatchFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rylCommon = null;
    }
}
