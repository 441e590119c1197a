/*
 * Binds recent catch records to rows, each showing an avatar, a user name and a relative time. The
 * avatar path gets the base URL prefix when it does not start with "http". The record's creation
 * time is converted to a Long and formatted by DateUtils.
 */
package com.quareza.zhuawawa.play.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quareza.zhuawawa.R;
import com.quareza.zhuawawa.http.common.CommonApi;
import com.quareza.zhuawawa.play.bean.SuccessRecord;

import java.util.List;

import app.common.DateUtils;
import app.common.ImageLoaderHelper;

public class RecentCatchAdapter extends BaseQuickAdapter<SuccessRecord.VoListBean, BaseViewHolder> {
    public RecentCatchAdapter(@Nullable List<SuccessRecord.VoListBean> data) {
        super(R.layout.item_recent_catch, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SuccessRecord.VoListBean item) {

        ImageView mImg = helper.getView(R.id.img_head_portrait);
        String head = item.getHeadImage();
        //空数据忽略
        if (head!=null&&!TextUtils.isEmpty(head)){
            if (!head.startsWith("http")) {
                head = CommonApi.QI_NIU_BASE_URL + head;
            }

            ImageLoaderHelper.getInstance().loadImage(mContext, head, mImg);

        }

        helper.setText(R.id.txt_user_name, item.getUserName());
        // The creation time passes through Long.valueOf before DateUtils formats it as a time
        // relative to now.
        Long crtTime = Long.valueOf(item.getCrtTime());
        String time = DateUtils.formatRelativeTime(crtTime);
        helper.setText(R.id.txt_last_time, time);
    }
}
