/*
 * Connects the four view fields of MyInvitationCodeActivity, including the ll_base container, to
 * views in the inflated layout, and releases them on unbind. Construction needs every listed ID to
 * exist with the stated view type, and unbind can run only once.
 */
package com.quareza.zhuawawa.me;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quareza.zhuawawa.R;

public class MyInvitationCodeActivity_ViewBinding implements Unbinder {
    private MyInvitationCodeActivity target;

    public MyInvitationCodeActivity_ViewBinding(MyInvitationCodeActivity target, View source) {
        this.target = target;

        target.llBase = Utils.findRequiredViewAsType(source, R.id.ll_base, "field 'llBase'", FrameLayout.class);
        target.txtInvitationCode = Utils.findRequiredViewAsType(source, R.id.txt_invitation_code, "field 'txtInvitationCode'", TextView.class);
        target.ivPosterBg = Utils.findRequiredViewAsType(source, R.id.iv_poster_bg, "field 'ivPosterBg'", ImageView.class);
        target.imgQrCode = Utils.findRequiredViewAsType(source, R.id.img_qrcode, "field 'imgQrCode'", ImageView.class);
    }

    @Override
    public void unbind() {
        MyInvitationCodeActivity target = this.target;
        // The target is cleared before the fields, so a repeated unbind stops here with an
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llBase = null;
        target.txtInvitationCode = null;
        target.ivPosterBg = null;
        target.imgQrCode = null;
    }
}
