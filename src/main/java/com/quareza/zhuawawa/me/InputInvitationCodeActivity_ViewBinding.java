/*
 * Connects an InputInvitationCodeActivity to its layout. Three views are cast into activity
 * fields, and each also gets a debounced listener that calls the same onViewClicked(View). Two
 * status text views are stored as fields only. unbind clears all five fields and removes the three
 * listeners, using the saved view references. A second call to unbind throws.
 */
package com.quareza.zhuawawa.me;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quareza.zhuawawa.R;

public class InputInvitationCodeActivity_ViewBinding implements Unbinder {
  private InputInvitationCodeActivity target;

  private View flBackView;

  private View edtInputInvitationView;

  private View txtConfirmView;

  public InputInvitationCodeActivity_ViewBinding(final InputInvitationCodeActivity target,
      View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, because one lookup serves both. The
    // same view is kept in flBackView so unbind can reach it after the activity's field is
    // cleared.
    view = Utils.findRequiredView(source, R.id.fl_back, "field 'flBack' and method 'onViewClicked'");
    target.flBack = Utils.castView(view, R.id.fl_back, "field 'flBack'", FrameLayout.class);
    flBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view v is passed on, so the shared handler can tell the back, input and
        // confirm sources apart.
        target.onViewClicked(v);
      }
    });
    // The edit field takes clicks too, and they go to the same handler as the back and confirm
    // views.
    view = Utils.findRequiredView(source, R.id.edt_input_invitation, "field 'edtInputInvitation' and method 'onViewClicked'");
    target.edtInputInvitation = Utils.castView(view, R.id.edt_input_invitation, "field 'edtInputInvitation'", EditText.class);
    edtInputInvitationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_confirm, "field 'txtConfirm' and method 'onViewClicked'");
    target.txtConfirm = Utils.castView(view, R.id.txt_confirm, "field 'txtConfirm'", TextView.class);
    txtConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These text views get no listener, so unbind only has to null their fields.
    target.txtStatusDescribe = Utils.findRequiredViewAsType(source, R.id.txt_status_describe, "field 'txtStatusDescribe'", TextView.class);
    target.txtInvitationMsg = Utils.findRequiredViewAsType(source, R.id.txt_invitation_msg, "field 'txtInvitationMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    InputInvitationCodeActivity target = this.target;
    // After the first call target is null, so calling unbind again throws rather than clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flBack = null;
    target.edtInputInvitation = null;
    target.txtConfirm = null;
    target.txtStatusDescribe = null;
    target.txtInvitationMsg = null;

    // Each listener is removed before its saved view reference is dropped, so the views no longer
    // hold listeners that capture the activity.
    flBackView.setOnClickListener(null);
    flBackView = null;
    edtInputInvitationView.setOnClickListener(null);
    edtInputInvitationView = null;
    txtConfirmView.setOnClickListener(null);
    txtConfirmView = null;
  }
}
