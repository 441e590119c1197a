/*
 * Binds address entries to rows showing consignee name, contact number and full address. The
 * checkbox is ticked only when isDefault is exactly "YES".
 */
package com.quareza.zhuawawa.me.adapter

import android.util.Log
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.login.bean.AddressInfoPage

class DelivertAdapter protected constructor() : BaseQuickAdapter<AddressInfoPage.AddressInfo, BaseViewHolder>(0) {
    override fun convert(helper: BaseViewHolder?, item: AddressInfoPage.AddressInfo?) {


        val userName = helper!!.getView<TextView>(R.id.acct_name)
        userName.text = item!!.consigneeName

        val phone = helper.getView<TextView>(R.id.acct)
        phone.text = item.contactNO

        val address = helper.getView<TextView>(R.id.dtl_address)
        address.text = item.fullAddress

        val checkBox = helper.getView<CheckBox>(R.id.address_check)
        if (item.isDefault == "YES") {
            checkBox.isChecked = true
        } else {
            checkBox.isChecked = false
        }

        // The listener is set after isChecked, so a fresh row's bind logs nothing. On a reused
        // row, the earlier listener, which also only logs, can fire when isChecked changes above.
        // Toggling never writes back to the item.
        checkBox.setOnCheckedChangeListener { _, ischecked ->
            if (ischecked)
                Log.i("test", "被选中。。。")
            else
                Log.i("test", "未被选中。。。")
        }

    }
}
