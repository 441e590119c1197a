/*
 * Binds diamond detail entries to offer_record_item rows with order name, creation time and a
 * signed diamond count.
 */
package com.quareza.zhuawawa.me.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.me.bean.DiamondDtlPageBean

class OfferRecordAdapter() : BaseQuickAdapter<DiamondDtlPageBean.DiamondDtlBean, BaseViewHolder>(R.layout.offer_record_item) {

    override fun convert(helper: BaseViewHolder?, item: DiamondDtlPageBean.DiamondDtlBean?) {
        val type = item!!.orderType
        val typeTV = helper!!.getView<TextView>(R.id.type)
        typeTV.text = item.orderName

        val time = item.crtTime
        val timeTV = helper.getView<TextView>(R.id.time)
        timeTV.text = time

        val diamondTV = helper.getView<TextView>(R.id.diamond_count)
        // orderType 1 prefixes "+" and any other value "-". For example, diamonds 30 shows "+30"
        // for type 1 and "-30" for type 2.
        if (item.orderType == 1) {
            diamondTV.text = "+" + item.diamonds
        } else {
            diamondTV.text = "-" + item.diamonds
        }
    }
}
