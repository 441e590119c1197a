/*
 * Binds machine entries to rows, showing each one's picture and a status label with an icon. A
 * picture path that does not start with "http" is prefixed with the base URL before Glide loads
 * it. The url variable is then reused to hold the status label text.
 */
package com.quareza.zhuawawa.play.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.http.common.CommonApi;
import com.quareza.zhuawawa.play.bean.MachineDetailBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import com.bumptech.glide.Glide;

import android.support.v4.content.ContextCompat;

public class OtherBotsAdapter extends BaseQuickAdapter<MachineDetailBean.VoListBean, BaseViewHolder> {
    public OtherBotsAdapter(@Nullable List<MachineDetailBean.VoListBean> data) {
        super(R.layout.item_other_bots, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MachineDetailBean.VoListBean item) {
        RoundedImageView mImage = helper.getView(R.id.img_doll);
        helper.getView(R.id.view_state);
        TextView mStv = helper.getView(R.id.txt_doll_status);
        String url = item.getImagePath();
        // A null path becomes empty, and the prefix below then turns it into the base URL alone.
        if (url == null) {
            url = "";
        }
        // For example, the path "img/a.png" becomes QI_NIU_BASE_URL + "img/a.png".
        if (!url.startsWith("http")) {
            url = CommonApi.QI_NIU_BASE_URL + url;
        }
        Glide.with(mContext).load(url).into(mImage);

        // Switching on a String dereferences it, so a null status throws NullPointerException.
        switch (item.getStatus()) {
            case "NOT_IN_USE":
                mStv.setTextColor(mContext.getResources().getColor(R.color.ziweixuan));
                mStv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.newzhuangtaikong), null, null, null);
                url = "空闲";
                break;

            case "IN_USE":
                mStv.setTextColor(mContext.getResources().getColor(R.color.ziweixuan));
                mStv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.newzhuangtaimang), null, null, null);
                url = "使用中";
                break;

            // The REPAIR status shares the busy icon used for IN_USE and differs only in its
            // label.
            case "REPAIR":
                mStv.setTextColor(mContext.getResources().getColor(R.color.ziweixuan));
                mStv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.newzhuangtaimang), null, null, null);
                url = "维修中";
                break;
            // An unknown status changes only the label; the text color and icon are left as they
            // were.
            default:
                url = "无";
                break;

        }

        // At this point url holds the status label, not the image address.
        helper.setText(R.id.txt_doll_status, url);
    }
}
