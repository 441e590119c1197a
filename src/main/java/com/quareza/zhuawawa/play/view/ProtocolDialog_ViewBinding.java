/*
 * Looks up the dialog's six text views by id, assigns each to its field, and sets them all back to
 * null on unbind.
 */
package com.quareza.zhuawawa.play.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quareza.zhuawawa.R;

public class ProtocolDialog_ViewBinding implements Unbinder {
  private ProtocolDialog target;

  public ProtocolDialog_ViewBinding(ProtocolDialog target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the layout lacks the id or the view is not a
    // TextView, so the bound layout must contain all six.
    target.tongyi = Utils.findRequiredViewAsType(source, R.id.tongyi, "field 'tongyi'", TextView.class);
    target.tongyiyinsi_btn = Utils.findRequiredViewAsType(source, R.id.tongyiyinsi_btn, "field 'tongyiyinsi_btn'", TextView.class);
    target.user_protocol_btn = Utils.findRequiredViewAsType(source, R.id.user_protocol_btn, "field 'user_protocol_btn'", TextView.class);
    target.yinsi_protocol_btn = Utils.findRequiredViewAsType(source, R.id.yinsi_protocol_btn, "field 'yinsi_protocol_btn'", TextView.class);
    target.tv_dialog_cancle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_cancle, "field 'tv_dialog_cancle'", TextView.class);
    target.tv_dialog_confirm = Utils.findRequiredViewAsType(source, R.id.tv_dialog_confirm, "field 'tv_dialog_confirm'", TextView.class);
  }

  @Override
  public void unbind() {
    ProtocolDialog target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tongyi = null;
    target.tongyiyinsi_btn = null;
    target.user_protocol_btn = null;
    target.yinsi_protocol_btn = null;
    target.tv_dialog_cancle = null;
    target.tv_dialog_confirm = null;
  }
}
