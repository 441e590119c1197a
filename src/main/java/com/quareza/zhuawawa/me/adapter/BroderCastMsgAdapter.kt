/*
 * Inflates brodcast_msg_item for each order bean in the list passed to the constructor and binds
 * no fields, so every row shows only the layout's own content.
 */
package com.quareza.zhuawawa.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.me.bean.MyOrderBean

class BroderCastMsgAdapter(info: List<MyOrderBean.OrdersBean>?) : BaseQuickAdapter<MyOrderBean.OrdersBean, BaseViewHolder>(R.layout.brodcast_msg_item, info) {
    override fun convert(helper: BaseViewHolder?, item: MyOrderBean.OrdersBean?) {
        // 列表项不绑定数据
    }
}
