/*
 * Finds SignDialog's list and button by id inside the given root view and assigns them to the
 * dialog's fields, then clears them on unbind. Construction throws if either view is missing or
 * has the wrong type.
 */
package com.quareza.zhuawawa.hpage.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quareza.zhuawawa.R;

public class SignDialog_ViewBinding implements Unbinder {
    private SignDialog target;

    public SignDialog_ViewBinding(SignDialog target, View source) {
        this.target = target;

        target.signList = Utils.findRequiredViewAsType(source, R.id.sign_list, "field 'signList'", RecyclerView.class);
        target.signBtn = Utils.findRequiredViewAsType(source, R.id.sign_btn, "field 'signBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        SignDialog target = this.target;
        // unbind works only once: the first call nulls target, so any later call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.signList = null;
        target.signBtn = null;
    }
}
