/*
 * Shows a success message for a caught or exchanged doll, with a share button that opens the
 * invitation-code screen on its first click and then becomes a close button. The message and the
 * isCatsh extra both depend on coinCost, split at 10. The exchange marker in dollName changes only
 * the message, not the extra.
 */
package com.quareza.zhuawawa.play.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.me.MyInvitationCodeActivity;

import app.common.SpUtil;

import base.BaseDialog;

public class CatchSuccessDialog extends BaseDialog {

    private String dollName ;
    private Integer coinCost;
    /**
     * Becomes true after the first share click that gets past the invitation-code check, so every
     * later click dismisses the dialog instead of opening the screen again.
     */
    private Boolean invitationSent = false;
    @BindView(R.id.txt_catch_success_doll)
    TextView txtCatchSuccessDoll;

    @BindView(R.id.fenxiang)
    Button btn1;

    public CatchSuccessDialog(Context context,String dollName,Integer coinCost){
        super(context);
        this.dollName = dollName;
        this.coinCost = coinCost;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_catch_success;
    }

    @Override
    protected void setupViews() {
        // The exchange check runs first, so an exchanged doll always gets the exchange text.
        // coinCost is only unboxed after that, so a null cost throws here only when the name
        // has no exchange marker.
        if(dollName.contains("（兑换")){
            txtCatchSuccessDoll.setText("兑换"+dollName+"成功，分享喜悦到朋友圈可获得好友抓到娃娃奖、好友充值奖、好友登录奖");
        }else if(coinCost < 10){
            txtCatchSuccessDoll.setText("恭喜您，抓到一只"+dollName+"娃娃，分享喜悦到朋友圈可获得好友抓到娃娃奖、好友充值奖、好友登录奖");
        }else {
            txtCatchSuccessDoll.setText("恭喜您，抓到一只"+dollName+"娃娃，分享喜悦到朋友圈立即获得10钻石、好友抓到娃娃奖、好友充值奖、好友登录奖");
        }

        //分享
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored invitation code of 0 makes every click do nothing: no screen opens, the
                // button keeps its label and the dialog stays open.
                if(0 == SpUtil.getInt("invitationCode")){
                    return;
                }
                if(!invitationSent){
                    Intent intent = new Intent(mContext, MyInvitationCodeActivity.class);
                    intent.putExtra("invitationCode",SpUtil.getInt("invitationCode"));
                    // Uses the same threshold as the message: coinCost 9 sends isCatsh 0, and
                    // coinCost 10 sends 1, matching the text that promises 10 diamonds.
                    if(coinCost < 10){
                        intent.putExtra("isCatsh",0);
                    }else{
                        intent.putExtra("isCatsh",1);
                    }
                    getContext().startActivity(intent);

                }else{
                    dismiss();
                }
                invitationSent = true;
                btn1.setText("关闭");

            }
        });
    }
}
