/*
 * Binds order entries to order_record_list rows. Each row builds a nested list of the order's
 * dolls through OrderRecordListAdapter and shows the creation time, a shipped or pending status
 * and the courier number. When the first segment of expressNo is usable, the number text and its
 * container get the same tap action: check for a ten-digit run, copy the number to the clipboard,
 * then open a web search for it. Reused rows either get fresh listeners or have them cleared.
 */
package com.quareza.zhuawawa.me.adapter

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.common.DividerItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.me.bean.MyOrderBean

class OrderRecordAdapter() : BaseQuickAdapter<MyOrderBean.OrderList, BaseViewHolder>(R.layout.order_record_list) {


    @SuppressLint("StringFormatMatches")
    override fun convert(helper: BaseViewHolder?, item: MyOrderBean.OrderList?) {
        // Each order row hosts a nested list of its dolls, bound with OrderRecordListAdapter. A
        // reused row already has its divider.
        val recordRV = helper!!.getView<RecyclerView>(R.id.record_list)
        if (recordRV.itemDecorationCount == 0) recordRV.addItemDecoration(DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, R.drawable.recycler_line_shape, 0))
        val datas = item!!.dollList
        // A new adapter and layout manager are made on every bind, so the nested list always
        // reflects this order's dollList.
        val recordAdapter = OrderRecordListAdapter(datas)
        recordRV.layoutManager = LinearLayoutManager(mContext)
        recordRV.adapter = recordAdapter

        val time = item.createDatetime
        val timeTV = helper.getView<TextView>(R.id.order_num)
        // Concatenation turns any value into text, so a null time shows as "null".
        timeTV.text = "" + time

        val deliverTV = helper.getView<TextView>(R.id.order_status)
        // Only an exact "NO" means pending. Any other value, null included, reads as shipped.
        var status: String = if ("NO" == item.sendStatus) {
            "待发货"
        } else {
            "已发货"
        }
        deliverTV.text = status
        // The placeholder shows for a non-positive id, or for an expressNo that is null or the
        // text "null". For example, id 5 with "YT1234567890" shows that number.
        if (item.id <= 0 || item.expressNo == null || item.expressNo == "null") {
            helper.getView<TextView>(R.id.deliveryNo).text = "快递单号：暂无"
        } else {
            helper.getView<TextView>(R.id.deliveryNo).text = "快递单号：" + item.expressNo
        }

        // Null is replaced on the item itself, so the split below always has a string to work on.
        if (item.expressNo == null) {
            item.expressNo = ""
        }
        val nums = item.expressNo.split("|")

        // split always returns at least one segment ("" gives [""]). This branch is therefore
        // skipped only when the first segment is the literal "null"; "ABC|DEF" keeps "ABC".
        if (nums.isNotEmpty() && nums[0] != null && nums[0] != "null") {

            val no = "快递单号：" + nums[0]
            val searchDeliveryNo = helper.getView<TextView>(R.id.deliveryNo)
            if (searchDeliveryNo != null) {
                searchDeliveryNo.setOnClickListener {
                    val mClipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    if (no != null && no.isNotBlank() && no != "null") {
                        // A ten-digit run must appear somewhere in the text. "快递单号：" followed by
                        // an empty segment has none, so only the wait toast shows.
                        val regex = Regex("\\d{10}")
                        val matchResult = regex.find(no)
                        if (matchResult == null) {
                            Toast.makeText(mContext, "供应商还没给回单号，请稍等几小时", Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }
                        // The clip holds the whole label with its prefix, not just the number.
                        val mClipData = ClipData.newPlainText("expressNo", no)
                        mClipboardManager.primaryClip = mClipData

                        Toast.makeText(mContext, "单号已复制，正在跳转查询", Toast.LENGTH_SHORT).show()

                        // The carrier name is stripped before the label goes into the search
                        // query.
                        var url = "https://www.baidu.com/s?wd=快递查询 " + no.replace("圆通速递", "")
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                        mContext.startActivity(intent)
                    } else {
                        Toast.makeText(mContext, "供应商还没给回单号，请稍等几小时", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // The row container repeats the number text's action, so a tap on either does the same
            // thing.
            val searchDeliverNum = helper.getView<LinearLayout>(R.id.deliver_num)
            if (searchDeliverNum != null) {
                searchDeliverNum.setOnClickListener {
                    val mClipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    if (no != null && no.isNotBlank() && no != "null") {
                        val regex = Regex("\\d{10}")
                        val matchResult = regex.find(no)
                        if (matchResult == null) {
                            Toast.makeText(mContext, "供应商还没给回单号，请稍等几小时", Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }
                        val mClipData = ClipData.newPlainText("expressNo", no)
                        mClipboardManager.primaryClip = mClipData

                        Toast.makeText(mContext, "单号已复制，正在跳转查询", Toast.LENGTH_SHORT).show()

                        var url = "https://www.baidu.com/s?wd=快递查询 " + no.replace("圆通速递", "")
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                        mContext.startActivity(intent)
                    } else {
                        Toast.makeText(mContext, "供应商还没给回单号，请稍等几小时", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } else {
            // A reused row drops the previous order's copy-and-search taps.
            helper.getView<TextView>(R.id.deliveryNo).setOnClickListener(null)
            helper.getView<LinearLayout>(R.id.deliver_num).setOnClickListener(null)
        }
    }
}
