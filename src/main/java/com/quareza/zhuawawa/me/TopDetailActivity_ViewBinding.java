/*
 * Binds imgparm to the view with id img_parm. findRequiredViewAsType throws if the view is missing
 * or has another type. unbind clears the field and the target, so a second call throws
 * IllegalStateException.
 */
package com.quareza.zhuawawa.me;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quareza.zhuawawa.R;

public class TopDetailActivity_ViewBinding implements Unbinder {
    private TopDetailActivity target;

    public TopDetailActivity_ViewBinding(TopDetailActivity target, View source) {
        this.target = target;

        target.imgparm = Utils.findRequiredViewAsType(source, R.id.img_parm, "field 'imgparm'", ImageView.class);
    }

    @Override
    public void unbind() {
        TopDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgparm = null;
    }
}
