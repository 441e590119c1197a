/*
 * Sets up the broadcast message screen: a vertical RecyclerView with a line divider, driven by
 * BroderCastMsgAdapter. initData sets the title and back button and then builds the list. The
 * adapter is created over a list of MyOrderBean.OrdersBean that nothing fills, and no_data_layout
 * is registered as the view to show when it has no items.
 */
package com.quareza.zhuawawa.me

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseActivity
import app.common.DividerItemDecoration
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.me.adapter.BroderCastMsgAdapter
import com.quareza.zhuawawa.me.bean.MyOrderBean

class BordeCaseMsgActivity : BaseActivity() {

    private var adapter: BroderCastMsgAdapter? = null

    private fun setupTitleBar() {
        findViewById<TextView>(R.id.tv_mine_title).text = resources.getString(R.string.broadcast_msg)
        findViewById<TextView>(R.id.mine_tv_loginout).text = ""
        findViewById<ImageView>(R.id.iv_mine_back).setOnClickListener { view -> onBackClick(this@BordeCaseMsgActivity, view) }
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.order_msg_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.order_msg_list).addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.recycler_line_shape, 0))
        // Nothing adds to this list, so the adapter starts with zero items.
        val ordersBeen = ArrayList<MyOrderBean.OrdersBean>()
        for (i in 0..8) {
        }
        adapter = BroderCastMsgAdapter(ordersBeen)
        findViewById<RecyclerView>(R.id.order_msg_list).adapter = adapter
        // The adapter is bound to the same RecyclerView it was just set on, and then the empty
        // layout is supplied by resource id.
        adapter!!.bindToRecyclerView(findViewById<RecyclerView>(R.id.order_msg_list))
        adapter!!.setEmptyView(R.layout.no_data_layout)
    }

    override fun initData() {
        super.initData()
        setupTitleBar()
        setupRecyclerView()
    }

    override fun initView() {
        setLayoutResId(R.layout.activity_brodcastmsg)
    }

    companion object {

        private fun onBackClick(activity: BordeCaseMsgActivity, view: View) {
            activity.finish()
        }
    }
}
