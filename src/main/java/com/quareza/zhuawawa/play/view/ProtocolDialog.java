/*
 * Asks the user to accept a user agreement and a privacy agreement before going on. Two tap
 * toggles flip userAgreed and privacyAgreed along with their label and check icon, two links open
 * the agreement screens, and cancel and confirm forward to listeners the caller supplies. Confirm
 * reaches its listener only when checkAgreements finds both flags true. Neither button dismisses
 * the dialog itself, so the listeners decide what happens next.
 */
package com.quareza.zhuawawa.play.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.me.CatchDollAgreeHtmlActivity;
import com.quareza.zhuawawa.me.CatchDollAgreeOfUserActivity;

import app.common.ToastUtils;

import base.BaseDialog;

import android.support.v4.content.ContextCompat;

public class ProtocolDialog extends BaseDialog {

    /**
     * Both flags start false and change only through the two toggles, so confirm stays blocked
     * until each toggle has been tapped an odd number of times.
     */
    private Boolean userAgreed = false;

    private Boolean privacyAgreed = false;

    @BindView(R.id.tongyi)
    TextView tongyi;

    @BindView(R.id.tongyiyinsi_btn)
    TextView tongyiyinsi_btn;

    @BindView(R.id.user_protocol_btn)
    TextView user_protocol_btn;

    @BindView(R.id.yinsi_protocol_btn)
    TextView yinsi_protocol_btn;

    @BindView(R.id.tv_dialog_cancle)
    TextView tv_dialog_cancle;

    @BindView(R.id.tv_dialog_confirm)
    TextView tv_dialog_confirm;

    /**
     * Either listener may stay null, and the matching button then does nothing.
     */
    ProtocolDialog.ProtocolListener cancelListener;

    ProtocolDialog.ProtocolListener confirmListener;

    public ProtocolDialog(Context context) {
        super(context);
    }

    public void setCancelListener(ProtocolDialog.ProtocolListener listener){
        cancelListener = listener;
    }

    public void setConfirmListener(ProtocolDialog.ProtocolListener listener){
        confirmListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_secret;
    }

    @Override
    protected void setupViews() {

        //同意用户协议
        tongyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawables are fetched again on every tap, and setCompoundDrawables draws
                // them with whatever bounds they carry, so each bound is set to the icon's minimum
                // size first.
                Drawable drawable_yes = ContextCompat.getDrawable(getContext(), R.drawable.ic_agree);
                Drawable drawable_no = ContextCompat.getDrawable(getContext(), R.drawable.unchecked_bg);
                drawable_yes.setBounds(0,0,drawable_yes.getMinimumWidth(),drawable_yes.getMinimumHeight());
                drawable_no.setBounds(0,0,drawable_no.getMinimumWidth(),drawable_no.getMinimumHeight());
                // Each tap flips the state: false to true shows the accepted text with the check
                // icon, and true to false restores the prompt with the unchecked icon.
                if(userAgreed){
                    userAgreed = false;
                    tongyi.setText("请点击接受用户协议");
                    tongyi.setCompoundDrawables(drawable_no,null,null,null);
                }else {
                    userAgreed = true;
                    tongyi.setText("我已接受用户协议");
                    tongyi.setCompoundDrawables(drawable_yes,null,null,null);
                }
            }
        });

        //同意隐私协议
        tongyiyinsi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable_yes = ContextCompat.getDrawable(getContext(), R.drawable.ic_agree);
                Drawable drawable_no = ContextCompat.getDrawable(getContext(), R.drawable.unchecked_bg);
                drawable_yes.setBounds(0,0,drawable_yes.getMinimumWidth(),drawable_yes.getMinimumHeight());
                drawable_no.setBounds(0,0,drawable_no.getMinimumWidth(),drawable_no.getMinimumHeight());
                // Same toggle as for the user agreement, applied to the privacy flag and its own
                // texts.
                if(privacyAgreed){
                    privacyAgreed = false;
                    tongyiyinsi_btn.setText("请点击接受隐私协议");
                    tongyiyinsi_btn.setCompoundDrawables(drawable_no,null,null,null);
                }else {
                    privacyAgreed = true;
                    tongyiyinsi_btn.setText("我已接受隐私协议");
                    tongyiyinsi_btn.setCompoundDrawables(drawable_yes,null,null,null);
                }
            }
        });

        //用户协议
        user_protocol_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CatchDollAgreeOfUserActivity.class);
                getContext().startActivity(intent);
            }
        });

        //隐私协议
        yinsi_protocol_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CatchDollAgreeHtmlActivity.class);
                getContext().startActivity(intent);
            }
        });

        // Cancel runs no agreement check and forwards every tap.
        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelListener != null){
                    cancelListener.onAction();
                }
            }
        });

        tv_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check comes first, so without a confirm listener checkAgreements is
                // never called and no toast appears.
                if(confirmListener != null && checkAgreements()){
                    confirmListener.onAction();
                }
            }
        });

    }

    /**
     * 检测用户协议以及隐私协议是否接受
     */
    public Boolean checkAgreements(){
        // The user agreement is checked first, so when neither is accepted only its toast shows;
        // the method returns true only when both flags are set.
        if(!userAgreed){
            ToastUtils.showToast("请仔细阅读用户协议，并接受用户协议");
            return false;
        }else if(!privacyAgreed){
            ToastUtils.showToast("请仔细阅读隐私协议，并接受隐私协议");
            return false;
        }
        return true;
    }

    /**
     * A single callback with no arguments, used by both cancel and confirm.
     */
    public interface ProtocolListener{
        void onAction();
    }
}
