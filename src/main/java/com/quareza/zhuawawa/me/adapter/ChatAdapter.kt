/*
 * Binds chat messages to chat_record_item rows. Each row shows the creation time and then either
 * an image loaded from the message or the message text. Sender id 2 gets a left-aligned white
 * bubble; any other sender gets a right-aligned bubble with a read marker. Every view that one
 * branch hides is shown again by the other, because rows are recycled.
 */
package com.quareza.zhuawawa.me.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.ImageLoaderHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.ResetApplication
import com.quareza.zhuawawa.me.bean.ChatDtlPageBean
import android.support.v4.content.ContextCompat

class ChatAdapter() : BaseQuickAdapter<ChatDtlPageBean.ChatDtlBean, BaseViewHolder>(R.layout.chat_record_item) {
    override fun convert(helper: BaseViewHolder?, item: ChatDtlPageBean.ChatDtlBean?) {



        // A null item leaves the row's views as they were.
        if (item == null) {
            return
        }
        helper!!.getView<TextView>(R.id.time).text = item.crtTime
        // 未开启 vivo_open_yinliu 时替换含官方微信的提示
        if ("front/member/tabdotmemberid?dotid=888896".contains("888895") && ResetApplication.getPrefString("vivo_open_yinliu", "0") == "0" && item.msg.contains("官方微信（找首页")) {
            item.msg = "机器不动、不计等问题可以找我如果我长时间没回复可以添加官方微信或电话联系高级客服"
        }


        // Any message beginning with "http", https links included, is treated as an image URL and
        // the text view is hidden. Otherwise the text shows and the image hides.
        if (item.msg.startsWith("http")) {
            val logo = helper.getView<ImageView>(R.id.img_loadinglt)
            ImageLoaderHelper.getInstance().loadImageWithDefaults(mContext, item.msg, logo)
            logo.visibility = View.VISIBLE
            helper.getView<TextView>(R.id.lttype).visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.lttype).text = item.msg
            helper.getView<TextView>(R.id.lttype).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.img_loadinglt).visibility = View.GONE
        }





        // sendmemberid 2 selects the left-hand layout with the kefu label. Every other value, such
        // as 5, gets the right-hand wo label, the new_item_shape_lv bubble and a read marker.
        if (item.sendmemberid != 2) {
            helper.getView<TextView>(R.id.kefu).visibility = View.GONE
            helper.getView<LinearLayout>(R.id.ll_kefu).gravity = Gravity.RIGHT
            helper.getView<TextView>(R.id.wo).visibility = View.VISIBLE
            val drawable = ContextCompat.getDrawable(mContext, R.drawable.new_item_shape_lv)
            helper.getView<TextView>(R.id.lttype).background = drawable
            // A non-empty mdfTime marks the message read in gray, while a null or empty one shows
            // unread in red.
            if (!item.mdfTime.isNullOrEmpty()) {
                helper.getView<TextView>(R.id.yidu).setTextColor(Color.GRAY)
                helper.getView<TextView>(R.id.yidu).text = "已读"
                helper.getView<TextView>(R.id.yidu).visibility = View.VISIBLE
            } else {
                helper.getView<TextView>(R.id.yidu).setTextColor(Color.RED)
                helper.getView<TextView>(R.id.yidu).text = "未读"
                helper.getView<TextView>(R.id.yidu).visibility = View.VISIBLE
            }

        } else {

            helper.getView<TextView>(R.id.kefu).visibility = View.VISIBLE
            helper.getView<LinearLayout>(R.id.ll_kefu).gravity = Gravity.LEFT
            helper.getView<TextView>(R.id.wo).visibility = View.GONE
            val drawable = ContextCompat.getDrawable(mContext, R.drawable.new_item_shape_white)
            helper.getView<TextView>(R.id.lttype).background = drawable
            helper.getView<TextView>(R.id.yidu).visibility = View.GONE
        }
    }
}
