/*
 * Binds DollBean items to grid cells. Each cell gets a status label and icon, padding by position
 * parity, a square cover image, the name and a coin count. The first bind registers a global
 * layout listener on the image, which stores the measured width as the adapter's width and height
 * and sets laidOut, so later binds apply that size directly. Images load through the companion's
 * loadImage, which prefixes relative paths and does nothing once the hosting activity is finishing
 * or destroyed.
 */
package com.quareza.zhuawawa.hpage.adpater

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.ResetApplication
import com.quareza.zhuawawa.bean.DollBean
import com.quareza.zhuawawa.http.common.CommonApi
import com.makeramen.roundedimageview.RoundedImageView
import app.common.AppInitializer
import app.common.ImageLoaderHelper
import common.ScreenUtil
import android.support.v4.content.ContextCompat

class DollGridAdapter() : BaseQuickAdapter<DollBean,
        BaseViewHolder>(R.layout.hp_grid_item) {


    /**
     * Cell size learned from the first laid-out image. It stays 0 until then, and while both are 0
     * no layout params are forced.
     */
    private var width: Int = 0;
    private var height: Int = 0;

    /**
     * Until a listener sets this to true, every bind attaches its own listener, so several cells
     * bound before the first layout each add one. Null also counts as laid out, since only an
     * exact false takes the listener branch.
     */
    private var laidOut: Boolean? = false;

    override fun convert(helper: BaseViewHolder?, item: DollBean?) {
        val status: String? = item?.status
        // Any other status, including null, leaves the text and icon the recycled cell last had.
        when (status) {
            "NOT_IN_USE" -> {
                setStatusIdle(helper?.getView<TextView>(R.id.status)!!, "空闲中");
            }
            "REPAIR" -> {
                setStatusRepair(helper?.getView<TextView>(R.id.status)!!, "维修中");
            }
            "IN_USE" -> {
                setStatusInUse(helper?.getView<TextView>(R.id.status)!!, "使用中");
            }
        }
        // Runs after the status switch so that exchange items end up with the status label hidden,
        // whatever the status was; other items show it again in a recycled cell.
        if (item!!.name.contains("（兑换")) {
            helper!!.getView<TextView>(R.id.status).visibility = View.GONE;
        } else {
            helper!!.getView<TextView>(R.id.status).visibility = View.VISIBLE;
        }

        val root = helper!!.getView<LinearLayout>(R.id.root)
        val layoutPosition = helper.layoutPosition
        Log.i("test", " layoutPosition: " + layoutPosition)
        // Position 0 gives (0+1)%2 == 1, so it gets 4dp right and bottom padding, while position 1
        // gives 0 and gets 4dp left and bottom padding.
        if ((layoutPosition + 1) % 2 == 1) {
            root.setPadding(0, 0, ScreenUtil.dp2px(mContext, 4f), ScreenUtil.dp2px(mContext, 4f))
        } else {
            root.setPadding(ScreenUtil.dp2px(mContext, 4f), 0, 0, ScreenUtil.dp2px(mContext, 4f))
        }
        val img_bg = helper.getView<RoundedImageView>(R.id.img_bg)
        if (laidOut == false) {
            img_bg.getViewTreeObserver().addOnGlobalLayoutListener(ImageLayoutListener(img_bg,
                    this, item));
        } else {
            // Both fields hold the same measured width, so this makes the image square, e.g. 180
            // by 180.
            if (width > 0 || height > 0) {
                img_bg.layoutParams = FrameLayout.LayoutParams(width, height)
            }
            val imagePath = item.imagePath
            // The load is posted to the view 50 ms later, so it runs on the UI thread after this
            // bind returns.
            img_bg.postDelayed({
                loadImage(imagePath, this, img_bg);
            }, 50)
        }

        val txt = helper.getView<TextView>(R.id.room_name)
        if ("front/member/tabdotmemberid?dotid=888896".contains("888895")
                && ResetApplication.getPrefString("vivo_open_yinliu", "0") == "0"
                && item.name.contains("本免费")) {
            item.name = item.name.substring(item.name.indexOf("本免费"))
        }
        txt.text = item?.name
        val diaCount = helper.getView<TextView>(R.id.dia_count)
        // coin!! throws when the coin value is null, and the converted Int is what both branches
        // below display.
        val dia = item?.coin!!.toInt()
        // Items whose name holds the exchange marker get the count wrapped in extra text, and all
        // others show the bare number.
        if (item.name.contains("（兑换")) {
            diaCount.text = "兑换" + dia + "/件"
        } else {
            diaCount.text = "" + dia;
        }

        val page = helper.getView<LinearLayout>(R.id.room_page)
        if (item.name.contains("（兑换")) {

        }
    }

    /**
     * True when there is no activity or it is finishing or already destroyed, so image loads can
     * be skipped.
     */
    fun isActivityGone(activity: Activity?): Boolean {
        return activity == null || activity.isFinishing || activity.isDestroyed
    }

    private fun setStatusText(statusTxt: TextView, status: String) {
        statusTxt.text = status;
    }

    private fun setStatusIdle(statusTxt: TextView, status: String) {
        setStatusText(statusTxt, status)
        val drawable = ContextCompat.getDrawable(AppInitializer.getContext(), R.drawable.newzhuangtaikong);
        statusTxt.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    private fun setStatusRepair(statusTxt: TextView, status: String) {
        setStatusText(statusTxt, status)
        val drawable = ContextCompat.getDrawable(AppInitializer.getContext(), R.drawable.newzhuangtaimang);
        statusTxt.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Uses the same drawable as the repair state, so only the text tells the two apart.
     */
    private fun setStatusInUse(statusTxt: TextView, status: String) {
        setStatusText(statusTxt, status);
        val drawable = ContextCompat.getDrawable(AppInitializer.getContext(), R.drawable.newzhuangtaimang);
        statusTxt.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }


    fun setWidth(width: Int) {
        this.width = width;
    }

    fun setHeight(height: Int) {
        this.height = height;
    }

    fun setLaidOut(laidOut: Boolean?) {
        this.laidOut = laidOut;
    }

    // Makes the image square after its first layout and remembers the size for later items.
    class ImageLayoutListener(private val view: RoundedImageView,
                              private val adapter: DollGridAdapter,
                              private val bean: DollBean) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener is removed first so it runs once; otherwise every later layout pass
            // would resize the image and reload it again.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            val layoutParams = view.layoutParams
            layoutParams.height = view.measuredWidth;
            adapter.setWidth(view.measuredWidth);
            adapter.setHeight(view.measuredWidth);
            view.layoutParams = layoutParams;
            adapter.setLaidOut(true);
            val imagePath = bean.imagePath
            view.postDelayed({
                loadImage(imagePath, adapter, view);
            }, 50)
        }

    }

    companion object {
        private fun loadImage(imageUrl: String?, adapter: DollGridAdapter, view: RoundedImageView) {
            // Null or empty paths load nothing. A path not starting with "http" is joined to the
            // base URL, so "a.png" becomes QI_NIU_BASE_URL + "a.png".
            if (TextUtils.isEmpty(imageUrl)) return;
            val url: String = if (imageUrl!!.startsWith("http")) imageUrl
            else CommonApi.QI_NIU_BASE_URL + imageUrl;
            if (adapter.mContext == null || adapter.isActivityGone(adapter.mContext as Activity)) return;

            ImageLoaderHelper.getInstance().loadImage(adapter.mContext as Activity,
                    url, view);
        }

    }

}
