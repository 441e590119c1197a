/*
 * Binds catch records to catch_record_item rows. Each row shows the machine image and name, a
 * colored success or failure label, the formatted creation time and the record id. Tapping the
 * id's container calls copyToClipboard from inside convert.
 */
package com.quareza.zhuawawa.me.adapter

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.DateUtils
import app.common.ImageLoaderHelper
import app.common.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.me.bean.CatchRecordPage

class CatchRecordAdapter() : BaseQuickAdapter<CatchRecordPage.CatchRecordBean, BaseViewHolder>(R.layout.catch_record_item) {

    @SuppressLint("ResourceAsColor")
    override fun convert(helper: BaseViewHolder?, item: CatchRecordPage.CatchRecordBean?) {
        // helper and item are forced non-null, so a null from the base adapter throws here.
        val catchIV = helper!!.getView<ImageView>(R.id.doll_img)
      var imgUrl=item!!.machineImage
       ImageLoaderHelper.getInstance().loadImage(mContext,imgUrl,catchIV)

        val nameTV = helper.getView<TextView>(R.id.doll_name)
        nameTV.text = item.machineName

        val catchTV = helper.getView<TextView>(R.id.catch_status)
        var catchStatus = ""
        // Exact string matches choose the label. isCatch "YES" with isSend "NOT_SEND" gives plain
        // success in viewfinder_laser, and "YES" with any other isSend adds the sent-or-exchanged
        // text in green3. Anything else, including lowercase or null, is a gray failure.
        if (item.isCatch == "YES") {
            catchStatus = "抓取成功"
            if (item.isSend == "NOT_SEND") {
                catchTV.setTextColor(mContext.resources.getColor(R.color.viewfinder_laser))
            } else {
                catchStatus = "抓取成功" + " 已寄送或已兑换"
                catchTV.setTextColor(mContext.resources.getColor(R.color.green3))
            }

        } else {
            catchTV.setTextColor(mContext.resources.getColor(R.color.text_gray))
            catchStatus = "抓取失败"
        }
        catchTV.text = catchStatus

        val timeStr = DateUtils.formatTime(item.crtTime)
        val catchTimeTV = helper.getView<TextView>(R.id.catch_time)
        catchTimeTV.text = timeStr

       val fuzhiTV = helper.getView<TextView>(R.id.catch_no)
        fuzhiTV.text = "编号：" + item.id

        val ll_fuzhi = helper.getView<LinearLayout>(R.id.llfuzhi)
        // The listener is replaced on each bind, so a reused row copies its current record's id.
        ll_fuzhi.setOnClickListener {
            copyToClipboard(item.id.toString(), mContext)
        }
    }

    fun copyToClipboard(content: String, context: Context) {
        val manager: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // Trimming drops leading and trailing characters at or below the space code, so control
        // characters are removed as well as blanks.
        manager.text = content.trim({ it <= ' ' })
        ToastUtils.showToast("复制成功快去粘贴吧")
    }

}
