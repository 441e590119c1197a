/*
 * Binds the dolls of one order inside an order row: image, name and address. A gray divider's
 * visibility depends on the row's place in a list whose size is counted at construction.
 */
package com.quareza.zhuawawa.me.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.ImageLoaderHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.http.common.CommonApi
import com.quareza.zhuawawa.me.bean.MyOrderBean

class OrderRecordListAdapter(info: ArrayList<MyOrderBean.OrdersBean>?) : BaseQuickAdapter<MyOrderBean.OrdersBean, BaseViewHolder>(R.layout.order_record_item, info) {
    /**
     * Set once from the constructor list, so later changes to the adapter's data don't update it.
     */
    private var itemCount = 0

    init {
        if (info != null) {
            itemCount = info.size
        }

    }

    override fun convert(helper: BaseViewHolder?, item: MyOrderBean.OrdersBean?) {
        // With more than one item, only the last row shows the divider. For 3 items, positions 0
        // and 1 hide it and position 2 shows it. With zero or one item, it always shows.
        if (itemCount > 1) {
            if (helper!!.layoutPosition != itemCount - 1) {
                helper.getView<View>(R.id.view_color_gray).visibility = View.GONE
            } else {
                helper.getView<View>(R.id.view_color_gray).visibility = View.VISIBLE
            }
        } else {
            helper!!.getView<View>(R.id.view_color_gray).visibility = View.VISIBLE
        }

        val catchIV = helper.getView<ImageView>(R.id.doll_img)
        val imgUrl = item!!.machineImage
        if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
            if (catchIV != null) {
                // Paths that don't start with "http" get CommonApi.QI_NIU_BASE_URL prepended, so
                // "a.png" becomes that base plus "a.png". Null or empty URLs load nothing.
                val logoUrl = if (!imgUrl.startsWith("http")) {
                    CommonApi.QI_NIU_BASE_URL + imgUrl
                } else {
                    imgUrl
                }
                ImageLoaderHelper.getInstance().loadImageWithDefaults(mContext, logoUrl, catchIV)
            }
        }
        helper.getView<TextView>(R.id.doll_name).text = item.machineName
        helper.getView<TextView>(R.id.doll_addr).text = item.addr
    }
}
