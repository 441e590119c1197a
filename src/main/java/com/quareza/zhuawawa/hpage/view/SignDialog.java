/*
 * Shows a sign-in dialog made of a vertical list of sign-in entries and a sign button. The list
 * given to the constructor replaces the empty default and is handed to a SignAdapter in initView.
 * A tap on the button first makes it unclickable and then calls the SignClickListener, if one is
 * set. The owner can make the button clickable again through setSignBtnClickable.
 */
package com.quareza.zhuawawa.hpage.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.hpage.adpater.SignAdapter;
import com.quareza.zhuawawa.me.bean.SignDtlBean;
import base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到弹窗
 */
public class SignDialog extends BaseDialog {

    @BindView(R.id.sign_list)
    RecyclerView             signList;
    @BindView(R.id.sign_btn)
    TextView                 signBtn;

    private SignClickListener listener;

    /**
     * The empty default only lasts until the constructor assigns its argument, so whatever list
     * the caller passes, even null, is what the adapter receives.
     */
    private List<SignDtlBean.SignDtl>    signDtls = new ArrayList<>();

    public SignDialog(Context context, List<SignDtlBean.SignDtl> list) {
        super(context);
        this.signDtls = list;

    }

    /**
     * Reads the bound button, so it works only once the views are bound; before that signBtn is
     * null and this call throws NullPointerException.
     */
    public void setSignBtnClickable(boolean clickable) {
        this.signBtn.setClickable(clickable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sign;
    }

    @Override
    protected void initView() {
        signList.setLayoutManager(new LinearLayoutManager(context));
        SignAdapter signAdapter = new SignAdapter(signDtls);
        signList.setAdapter(signAdapter);

        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling before notifying stops a quick second tap from calling onSignClick
                // twice; to allow another attempt, the caller must re-enable the button with
                // setSignBtnClickable(true).
                signBtn.setClickable(false);
                if (listener != null) {
                    listener.onSignClick();
                }
            }
        });
    }

    /**
     * Can be set before or after initView, because the click handler reads the field at tap time;
     * with no listener, a tap still disables the button.
     */
    public void setSignListener(SignClickListener listener) {
        this.listener = listener;
    }

    public interface SignClickListener {

        void onSignClick();
    }
}
