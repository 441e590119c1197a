/*
 * Connects the six view fields of AddWechatActivity to views in an inflated layout by ID, and
 * clears them again on unbind. The constructor needs a layout holding every listed ID, and unbind
 * may run only once.
 */
package com.quareza.zhuawawa.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quareza.zhuawawa.R;

public class AddWechatActivity_ViewBinding implements Unbinder {
    private AddWechatActivity target;

    public AddWechatActivity_ViewBinding(AddWechatActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if an ID is missing or the
        // view has a different type.
        target.txtInvitationCode = Utils.findRequiredViewAsType(source, R.id.txt_invitation_code, "field 'txtInvitationCode'", TextView.class);
        target.txtReward = Utils.findRequiredViewAsType(source, R.id.txt_reward, "field 'txtReward'", TextView.class);
        target.imgQrCode = Utils.findRequiredViewAsType(source, R.id.img_qrcode, "field 'imgQrCode'", ImageView.class);
        target.tv_mine_title = Utils.findRequiredViewAsType(source, R.id.tv_mine_title, "field 'tv_mine_title'", TextView.class);
        target.iv_mine_back = Utils.findRequiredViewAsType(source, R.id.iv_mine_back, "field 'iv_mine_back'", ImageView.class);
        target.mine_tv_loginout = Utils.findRequiredViewAsType(source, R.id.mine_tv_loginout, "field 'mine_tv_loginout'", TextView.class);
    }

    @Override
    public void unbind() {
        AddWechatActivity target = this.target;
        // A second unbind throws instead of doing nothing, because the first call already nulled
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtInvitationCode = null;
        target.txtReward = null;
        target.imgQrCode = null;
        target.tv_mine_title = null;
        target.iv_mine_back = null;
        target.mine_tv_loginout = null;
    }
}
