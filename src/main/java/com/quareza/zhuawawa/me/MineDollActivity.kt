/*
 * Shows the user's dolls as a paged list with a checkbox on each row, and passes the checked ones
 * to a convert screen or a dispatch screen. initData sets up the screen, and initRecyclerView
 * sends the first requestDolls for page 1. Each reply replaces the list (page 1), appends to it
 * (later pages) or ends paging. page, hasNext, balance, expressFee and freeCount are updated by
 * each successful reply and read later by the load-more listener and the two buttons. An
 * AddressChangedEvent reloads from page 1.
 */
package com.quareza.zhuawawa.me

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseActivity
import app.common.DividerItemDecoration
import app.common.ImageLoaderHelper
import app.common.ToastUtils
import common.UserManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.ResetApplication
import com.quareza.zhuawawa.bean.MyDollBean
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.common.CommonApi
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import event.AddressChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineDollActivity : BaseActivity() {

    /**
     * Every doll received since the last page-1 load; select-all copies this into selectedDolls.
     */
    private var loadedDolls: java.util.ArrayList<MyDollBean.Doll> = java.util.ArrayList()
    /**
     * The dolls that are checked at the moment. A page-1 load empties it, and item clicks and
     * select-all rebuild it; both buttons send it as a Serializable extra.
     */
    private var selectedDolls: java.util.ArrayList<MyDollBean.Doll> = java.util.ArrayList()
    /**
     * One-based page number sent to getMyDoll. It goes up before a load-more request and back down
     * if that request fails.
     */
    private var page = 1
    /**
     * Copied from the latest successful reply; both buttons pass it on.
     */
    private var balance: Float = 0.toFloat()
    /**
     * Copied from the latest reply; only the dispatch button passes it on.
     */
    private var expressFee: Float = 0.toFloat()
    var freeCount: Int = 0
    /**
     * Set from each reply; the load-more listener reads it to choose between asking for another
     * page and ending paging.
     */
    var hasNext: Boolean = false

    private var adapter: DollAdapter? = null

    public override fun initView() {
        setLayoutResId(R.layout.activity_mine)
    }

    override fun initData() {
        super.initData()
        //注册广播
        EventBus.getDefault().register(this)
        initTitle()
        // The adapter is created here and later dereferenced with !!, so this has to run before
        // anything that uses it; it also sends the first request.
        initRecyclerView()
        initConvertButtons()
        bindListeners()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Unregisters only when registration took place, so a second call does nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: AddressChangedEvent) {
        // Going back to page 1 makes the reply replace the list and clear the selection instead of
        // appending.
        page = 1
        requestDolls()
    }

    /**
     * 加载后无数据
     */
    private fun refreshEmptyState() {
        // On page 1, null data makes the adapter show the empty view set in initRecyclerView. On a
        // later page the items already shown stay, and the footer is marked as having no more
        // items.
        if (page == 1) {
            findViewById<View>(R.id.line).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.bottom_bar).setVisibility(View.GONE)
            adapter!!.setNewData(null)
        } else {
            adapter!!.loadMoreEnd()
        }
    }

    /**
     * 列表显示娃娃
     */
    private fun showDolls(list: java.util.ArrayList<MyDollBean.Doll>) {
        // Example: page 1 brings 10 dolls, so loadedDolls holds 10 and the selection is empty;
        // page 2 then brings 4, so loadedDolls holds 14 and the 4 are appended to the rows.
        if (page == 1) {
            loadedDolls.clear()
            selectedDolls.clear()
        }
        loadedDolls.addAll(list)
        if (page == 1) {
            findViewById<View>(R.id.line).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.bottom_bar).setVisibility(View.VISIBLE)
            adapter!!.setNewData(list)
        } else {
            adapter!!.addData(list)
            adapter!!.loadMoreComplete()
        }
    }

    private fun showLoadMoreFailure() {
        // A first-page failure leaves the list as it was, and only a paging request has a
        // load-more footer to mark as failed. The page number goes back so the retry asks for the
        // same page.
        if (page != 1) {
            page--
            adapter!!.loadMoreFail()
        }
    }

    private fun initTitle() {
        val title = findViewById<TextView>(R.id.tv_mine_title)
        title.text = resources.getString(R.string.mine_doll)
        val edit = findViewById<TextView>(R.id.mine_tv_loginout)
        // The right-side title view is left blank on this screen.
        edit.text = ""
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.check_doll_list).layoutManager = LinearLayoutManager(this)
        adapter = DollAdapter()
        findViewById<RecyclerView>(R.id.check_doll_list).addItemDecoration(
                DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, R.drawable.recycler_line_shape, 0))
        findViewById<RecyclerView>(R.id.check_doll_list).adapter = adapter
        // Binding gives the adapter the RecyclerView it uses for the empty view and the load-more
        // footer.
        adapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.check_doll_list))

        val emptyView = LayoutInflater.from(this).inflate(R.layout.no_doll_layout, null)
        adapter?.emptyView = emptyView
        val to_home = emptyView.findViewById<TextView>(R.id.to_home)
        // The button on the empty view closes this screen.
        to_home.setOnClickListener { finish() }

        // Flips the row's CheckBox directly. It copies the new state into doll.checked, which
        // convert applies again when the row is rebound, and into selectedDolls.
        adapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val doll = adapter.data[position] as MyDollBean.Doll
            val cb = view.findViewById<CheckBox>(R.id.check_doll)
            if (cb.isChecked) {
                cb.isChecked = false
                doll.checked = false
                // 从选中里移除
                selectedDolls.remove(doll)
            } else {
                cb.isChecked = true
                doll.checked = true
                selectedDolls.add(doll)
            }
        }


        // Runs when the list scrolls to its end: if the last reply said more pages exist, it moves
        // to the next page and asks for it; otherwise it marks the list finished.
        adapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            if (hasNext) {
                page++
                requestDolls()
            } else {
                adapter!!.loadMoreEnd()
            }
        }, findViewById(R.id.check_doll_list))
        adapter!!.disableLoadMoreIfNotFullPage()

        requestDolls()
    }

    private fun requestDolls() {
        // Asks for 10 dolls per page.
        val call = RetrofitService.createAPINoCache().getMyDoll(
                page, 10)
        call.enqueue(object : MyCallback<MyDollBean, HttpResult<MyDollBean>>() {
            override fun onAutoLogin() {
            }

            override fun onSuccess(bean: MyDollBean?) {
                // These values are stored before the list is checked, so a reply with no dolls
                // still updates balance, fee, free count and hasNext.
                balance = bean!!.balance
                expressFee = bean.expressFee
                hasNext = bean.hasNext

                val list = bean.voList
                freeCount = bean.freeCount
                // A null list and an empty list are both treated as "no dolls on this page".
                if (list != null && list.size > 0) {
                    showDolls(list)
                } else {
                    refreshEmptyState()
                }
            }

            override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                // The toast appears only when the error has a message; the list is handled the
                // same way in both cases.
                if (ctx?.errorMsg != null) {
                    ToastUtils.showToast(ctx.errorMsg)
                }
                showLoadMoreFailure()
            }
        })
    }

    private fun bindListeners() {
        findViewById<ImageView>(R.id.iv_mine_back).setOnClickListener { finish() }

        // Sets the checked flag on every adapter row and redraws them. selectedDolls then holds
        // all loaded dolls when checked, or none when unchecked.
        findViewById<CheckBox>(R.id.check_all).setOnCheckedChangeListener { buttonView, isChecked ->
            val dollList = adapter?.data
            if (dollList != null) {
                for (i in dollList.indices) {
                    dollList[i].checked = isChecked
                }
                adapter!!.notifyDataSetChanged()
            }
            selectedDolls.clear()
            if (isChecked) {
                selectedDolls.addAll(loadedDolls)
            }
        }
    }

    private fun initConvertButtons() {
        // Needs at least one selected doll; otherwise it shows a toast and stays on this screen.
        findViewById<TextView>(R.id.convert_diamond).setOnClickListener {
            if (selectedDolls!!.isNotEmpty()) {
                val bundle = Bundle()
                bundle.putSerializable("list", selectedDolls)
                bundle.putFloat("balance", balance)
                launchActivity(this, bundle, ConvertDiamonActivity::class.java)
            } else {
                ToastUtils.showToast(resources.getString(R.string.not_select_doll))
            }
        }

        if ("front/member/tabdotmemberid?dotid=888896".contains("888890") && ResetApplication.getPrefString("yongjiu_dakai_duihuan_huawei_android", "0") == "0") {
            findViewById<TextView>(R.id.convert_diamond).setVisibility(View.GONE)
        }

        val personalBean = UserManager.instance.personalBean
        var vip = 0
        if (personalBean != null) {
            vip = personalBean.vip
        }
        if ("front/member/tabdotmemberid?dotid=888896".contains("888890") && (vip == 5 || vip == 2)) {
            findViewById<TextView>(R.id.convert_diamond).setVisibility(View.VISIBLE)
        }


        // Sends the same selection and balance as the convert button, plus the express fee and
        // free count.
        findViewById<TextView>(R.id.convert_doll).setOnClickListener {
            if (selectedDolls!!.isNotEmpty()) {
                val bundle = Bundle()
                bundle.putSerializable("list", selectedDolls)
                bundle.putFloat("balance", balance)
                bundle.putFloat("expressFee", expressFee)
                bundle.putInt("freeCount", freeCount)
                launchActivity(this, bundle, DispatchDollActivity::class.java)
            } else {
                ToastUtils.showToast(resources.getString(R.string.not_select_doll))
            }
        }
    }

    /**
     * Binds each doll to a mydoll_item row.
     */
    private class DollAdapter :
            BaseQuickAdapter<MyDollBean.Doll, BaseViewHolder>(R.layout.mydoll_item) {
        private val dolls = java.util.ArrayList<MyDollBean.Doll>()


        /**
         * Example: an image value "a.png" becomes QI_NIU_BASE_URL + "a.png", a value beginning
         * with "http" is used as it is, and a null or empty value loads nothing. An empty creation
         * time hides the time view.
         */
        override fun convert(holder: BaseViewHolder, doll: MyDollBean.Doll) {
            holder.setText(R.id.doll_name, doll.machineName)
            holder.setText(R.id.doll_id, "id:" + doll.id.toString())
            val createDatetime = doll.createDatetime
            if (createDatetime.length > 0) {
                holder.setText(R.id.doll_time, createDatetime)
                holder.getView<View>(R.id.doll_time).visibility = View.VISIBLE
            } else {
                holder.getView<View>(R.id.doll_time).visibility = View.GONE
            }
            holder.setText(R.id.doll_num, doll.diamonds.toString())

            val imageView = holder.getView<ImageView>(R.id.doll_img)
            var imageUrl = doll.machineImage
            if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                if (!imageUrl.startsWith("http")) {
                    imageUrl = CommonApi.QI_NIU_BASE_URL + imageUrl
                }
                ImageLoaderHelper.getInstance().loadImageWithDefaults(mContext, imageUrl, imageView)
            }

            val cb = holder.getView<CheckBox>(R.id.check_doll)
            // The checkbox is set from doll.checked on each bind, so a recycled row shows this
            // doll's state and not the previous row's.
            cb.isChecked = doll.checked
        }
    }
}
