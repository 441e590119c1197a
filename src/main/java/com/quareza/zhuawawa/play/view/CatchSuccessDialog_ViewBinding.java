/*
 * Looks up the dialog's message text and share button by id, assigns them to the dialog's fields,
 * and sets both back to null on unbind.
 */
package com.quareza.zhuawawa.play.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quareza.zhuawawa.R;

public class CatchSuccessDialog_ViewBinding implements Unbinder {
  private CatchSuccessDialog target;

  public CatchSuccessDialog_ViewBinding(CatchSuccessDialog target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the view is missing or is not of the expected type.
    target.txtCatchSuccessDoll = Utils.findRequiredViewAsType(source, R.id.txt_catch_success_doll, "field 'txtCatchSuccessDoll'", TextView.class);
    target.btn1 = Utils.findRequiredViewAsType(source, R.id.fenxiang, "field 'btn1'", Button.class);
  }

  @Override
  public void unbind() {
    CatchSuccessDialog target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCatchSuccessDoll = null;
    target.btn1 = null;
  }
}
