/*
 * Binds the daily sign-in rows from SignDtl items, each row showing the day, the diamond count and
 * the purpose text, with connector lines above and below its marker. Rows with status 1 get the
 * checked image and the #f65657 color on lines and texts. All other statuses get the unchecked
 * image with grey lines and dark text.
 */
package com.quareza.zhuawawa.hpage.adpater

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.me.bean.SignDtlBean

class SignAdapter(data: MutableList<SignDtlBean.SignDtl>) :
        BaseQuickAdapter<SignDtlBean.SignDtl, BaseViewHolder>(R.layout.item_sign_dtl, data) {
    override fun convert(helper: BaseViewHolder?, item: SignDtlBean.SignDtl?) {
        // helper!! throws on a null holder. The views are looked up before the null-item check,
        // which then leaves the row untouched.
        val lineTopView = helper!!.getView<View>(R.id.line_one)
        val lineBotView = helper.getView<View>(R.id.line_two)
        if (item == null) return;
        // A recycled row gets its lines and colors back from the layout's values.
        if (item.id == 1) {
            lineTopView?.visibility = View.INVISIBLE
        } else {
            lineTopView?.visibility = View.VISIBLE
        }
        if (item.id == 7) {
            lineBotView?.visibility = View.INVISIBLE;
        } else {
            lineBotView?.visibility = View.VISIBLE;
        }
        if (item.status == 1) {
            val color = Color.parseColor("#f65657")
            helper.setImageResource(R.id.img_select, R.mipmap.ic_sign_in_801x339px_days8);
            lineTopView?.setBackgroundColor(color);
            lineBotView?.setBackgroundColor(color);
            helper.getView<TextView>(R.id.day_count)
                    .setTextColor(color);
            helper.getView<TextView>(R.id.diamond_count)
                    .setTextColor(color);
            helper.getView<TextView>(R.id.content)
                    .setTextColor(color);
        } else {
            helper.setImageResource(R.id.img_select, R.drawable.unchecked_bg);
            lineTopView?.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
            lineBotView?.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
            helper.getView<TextView>(R.id.day_count)
                    .setTextColor(Color.parseColor("#FF333333"));
            helper.getView<TextView>(R.id.diamond_count)
                    .setTextColor(Color.parseColor("#FF333333"));
            helper.getView<TextView>(R.id.content)
                    .setTextColor(Color.parseColor("#FF333333"));
        }

        helper.getView<TextView>(R.id.day_count).text = item.day
        // diamonds is converted with toInt before display, so the label shows an Int rather than
        // the raw value.
        helper.getView<TextView>(R.id.diamond_count).text = item.diamonds.toInt().toString();
        helper.getView<TextView>(R.id.content).text = item.purpose

    }
}
