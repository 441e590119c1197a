/*
 * Lets the user turn a list of dolls into diamonds; the dolls arrive in the extras as "list",
 * together with a "balance". initData reads the extras, wires the title bar and buttons, and
 * builds the list. It then shows the item count, the summed diamond value, the current balance and
 * the balance after conversion. The list starts collapsed to the first three dolls, and the toggle
 * button swaps the adapter between that subset and the full list. The convert button sends every
 * doll id and the total to the server, stays disabled until a failure re-enables it, and on
 * success closes the screen after a delay and posts an AddressChangedEvent.
 */
package com.quareza.zhuawawa.me

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseActivity
import app.common.DividerItemDecoration
import app.common.ImageLoaderHelper
import app.common.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.bean.MyDollBean
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.common.CommonApi
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import event.AddressChangedEvent
import org.greenrobot.eventbus.EventBus

class ConvertDiamonActivity : BaseActivity() {

    /**
     * Every doll being converted; the summed total, the id string and the expanded list all come
     * from here.
     */
    private lateinit var dolls: ArrayList<MyDollBean.Doll>
    /**
     * Rows shown while collapsed: a new list holding the first three dolls, or the very same list
     * object as dolls when there are three or fewer.
     */
    private var displayDolls: ArrayList<MyDollBean.Doll> = arrayListOf()
    private var balance: Float = 0.0f

    /**
     * True while only displayDolls is shown; the toggle button flips it.
     */
    private var isCollapsed = true
    private lateinit var adapter: DollAdapter

    override fun initView() {
        setLayoutResId(R.layout.activity_convert_diamon)
    }

    private fun initTitleBar() {
        findViewById<TextView>(R.id.txt_title).text = resources.getString(R.string.convert_zhuanshi)
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            closeActivity(it)
        }
    }

    private fun closeActivity(v: View) {
        finish()
    }


    private fun convertDiamonds(v: View) {
        // Clickability acts as a lock: a second tap before the request ends returns here, so the
        // same dolls are not submitted twice.
        if (!findViewById<TextView>(R.id.duihuan_btn).isClickable) {
            return
        }
        findViewById<TextView>(R.id.duihuan_btn).isClickable = false
        // Comma-separated doll ids, each new id is put in front
        var ids = ""
        // For ids 1, 2, 3 the loop yields "3,2,1"; the first pass adds no comma, so the string has
        // no trailing comma.
        for (i in dolls.indices) {
            ids = if (i <= 0) {
                dolls[i].id.toString() + ids
            } else {
                dolls[i].id.toString() + "," + ids
            }
        }
        // The total sent is read back from the total_diam text that initData filled, so it matches
        // the sum shown on screen.
        RetrofitService.createAPINoCache()
                .convertDiamon(ids, findViewById<TextView>(R.id.total_diam).text.toString())
                .enqueue(object : MyCallback<Any, HttpResult<Any>>() {

                    override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                        if (ctx != null && ctx.errorMsg != null) {
                            ToastUtils.showToast(ctx.errorMsg)
                        }
                        // Re-enabling here lets the user retry after an error; on success the
                        // button stays locked until the screen closes.
                        findViewById<TextView>(R.id.duihuan_btn).isClickable = true
                    }

                    override fun onSuccess(data: Any) {
                        ToastUtils.showToast("兑换成功")
                        // Waits 3000 ms so the toast can be seen, then closes the screen and
                        // broadcasts an AddressChangedEvent on the default EventBus.
                        findViewById<TextView>(R.id.duihuan_btn).postDelayed(Runnable {
                            finish()
                            EventBus.getDefault().post(AddressChangedEvent())
                        }, 3000)
                    }

                    override fun onAutoLogin() {
                    }
                })
    }

    private fun initClickListeners() {
        findViewById<TextView>(R.id.down_btn).setOnClickListener {
            // Expanding swaps in the full list and an up arrow; collapsing restores the three-row
            // subset and a down arrow.
            if (isCollapsed) {
                isCollapsed = false
                val drawable = resources.getDrawable(R.mipmap.ic_my_30px_up)
                // setCompoundDrawables draws nothing unless bounds are set, so the drawable's own
                // minimum size is applied first.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<TextView>(R.id.down_btn).setCompoundDrawables(null, null, drawable, null)
                adapter.setNewData(dolls)
                findViewById<TextView>(R.id.down_btn).text = resources.getString(R.string.click_close)
            } else {
                isCollapsed = true
                val drawable = resources.getDrawable(R.mipmap.ic_my_30px_down)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                findViewById<TextView>(R.id.down_btn).setCompoundDrawables(null, null, drawable, null)
                adapter.setNewData(displayDolls)
                findViewById<TextView>(R.id.down_btn).text = resources.getString(R.string.open_more)
            }
        }

        findViewById<TextView>(R.id.duihuan_btn).setOnClickListener {
            convertDiamonds(it)
        }
    }


    override fun initData() {
        super.initData()
        val bundle = extras
        if (bundle != null) {
            // The cast is unchecked, so the "list" extra has to hold an ArrayList of
            // MyDollBean.Doll; balance stays 0.0 when there is no bundle.
            dolls = bundle.getSerializable("list") as ArrayList<MyDollBean.Doll>
            balance = bundle.getFloat("balance")
        }
        initTitleBar()
        initClickListeners()
        initRecyclerView()

        findViewById<TextView>(R.id.total_count).text = "共" + dolls.size + "件商品"
        // For example, dolls worth 10 and 25 give 35; with a balance of 5.0 the after value reads
        // 40.0.
        var diamon = 0
        for (i in dolls.indices) {
            diamon += dolls[i].diamonds
        }
        findViewById<TextView>(R.id.total_diam).text = diamon.toString()
        findViewById<TextView>(R.id.current_diamond).text = balance.toString()
        findViewById<TextView>(R.id.duihuan_after).text = (balance + diamon).toString()
    }

    private fun initRecyclerView() {

        findViewById<RecyclerView>(R.id.convert_list).layoutManager = LinearLayoutManager(this)
        displayDolls = arrayListOf()

        // With five dolls, only the first three rows show and the toggle appears. With three or
        // fewer, every doll shows and the toggle is hidden, since expanding would change nothing.
        if (dolls.size > 3) {
            findViewById<TextView>(R.id.down_btn).visibility = View.VISIBLE
            for (i in 0 until 3) {
                displayDolls.add(dolls[i])
            }
        } else {
            findViewById<TextView>(R.id.down_btn).visibility = View.GONE
            displayDolls = dolls
        }
        Log.i("test", " size= " + displayDolls.size)
        adapter = DollAdapter(displayDolls)
        findViewById<RecyclerView>(R.id.convert_list).addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.recycler_line_shape, 0))
        findViewById<RecyclerView>(R.id.convert_list).adapter = adapter
    }

    /**
     * Binds one doll per row; the list passed in here is only the initial data and is later
     * replaced through setNewData.
     */
    private class DollAdapter(list: List<MyDollBean.Doll>) : BaseQuickAdapter<MyDollBean.Doll, BaseViewHolder>(R.layout.convert_diamond_item, list) {

        override fun convert(helper: BaseViewHolder, item: MyDollBean.Doll) {
            val bgColor = helper.getView<View>(R.id.bg_color)
            // Only the first row shows the bg_color view; setting visibility in both branches
            // keeps recycled rows correct.
            if (helper.layoutPosition != 0) {
                bgColor.visibility = View.GONE
            } else {
                bgColor.visibility = View.VISIBLE
            }
            helper.setText(R.id.doll_name, item.machineName)
            val view = helper.getView<ImageView>(R.id.image)
            val imgUrl = item.machineImage
            if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
                // Relative paths are joined to CommonApi.QI_NIU_BASE_URL, while values already
                // starting with "http" are used as they are; rows with a null or empty image skip
                // loading.
                val url = if (!imgUrl.startsWith("http")) CommonApi.QI_NIU_BASE_URL + imgUrl else imgUrl
                ImageLoaderHelper.getInstance().loadImageWithDefaults(mContext, url, view)
            }
            helper.setText(R.id.dollid, "id:" + item.id)
            helper.setText(R.id.diamond_count, item.diamonds.toString())
        }
    }
}
