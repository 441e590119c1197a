/*
 * Shows one of two paged lists in a single RecyclerView, chosen by the "type" extra: the
 * diamond-detail records for type 1 or the user's orders for type 4. The chosen setup method
 * builds its adapter, loads page 1, then registers a load-more listener that asks the server for
 * the next page of 20 items. Both loaders share currentPage and totalPages and write into
 * whichever adapter exists. Each server response either replaces the list (page 1) or appends to
 * it, and each failure moves the footer to its failed state.
 */
package com.quareza.zhuawawa.me

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView

import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.hpage.MainActivity
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.me.adapter.OfferRecordAdapter
import com.quareza.zhuawawa.me.adapter.OrderRecordAdapter
import com.quareza.zhuawawa.me.bean.DiamondDtlPageBean
import com.quareza.zhuawawa.me.bean.MyOrderBean

import app.common.ViewAnimUtils
import app.common.ToastUtils
import app.common.DividerItemDecoration

import app.base.BaseActivity

import kotlinx.android.synthetic.main.activity_mine_offers.*
import kotlinx.android.synthetic.main.no_doll_layout.view.*

class MineOfferActivity : BaseActivity() {
    // Only one of the two adapters is ever created for a given screen; the other stays null.
    var offerRecordAdapter: OfferRecordAdapter? = null
    var orderRecordAdapter: OrderRecordAdapter? = null
    // Overwritten by every successful response, so the load-more check always uses the server's
    // latest count.
    var totalPages: Int = 0
    private var type: Int? = 1
    private var state: Int? = 1
    // Shared by both list modes and starts at 1, matching the initial loadOrderPage(1) or
    // loadOfferPage(1) call.
    private var currentPage: Int = 1
    override fun initData() {
        super.initData()
        // The activity must be started with extras, or this line throws. Bundle.getInt returns 0
        // for a missing key, which matches no branch in initList.
        val bundle: Bundle = extras!!
        type = bundle.getInt("type")
        state = extras!!.getInt("state")
        setupHeader()
        initList();
    }
    // Only type 1 or 4 builds a list. Any other value leaves order_list with a layout manager but
    // no adapter, so nothing is shown.
    private fun initList() {
        order_list.layoutManager = LinearLayoutManager(this)
        when (type) {
            1 -> setupOfferList()
            4 -> setupOrderList()
        }
    }

    private fun setupOrderList() {
        tv_mine_title .text = resources.getString(R.string.my_order)
        // 设置下空白内容的点击事件
        orderRecordAdapter = OrderRecordAdapter()
        order_list.layoutManager = LinearLayoutManager(activity)
        order_list.adapter = orderRecordAdapter
        orderRecordAdapter?.bindToRecyclerView(order_list)
        // The empty view comes from no_doll_layout. Its to_home button closes this screen and
        // opens MainActivity.
        val noDataView = LayoutInflater.from(this).inflate(R.layout.no_doll_layout, null)
        orderRecordAdapter?.setEmptyView(noDataView)
        noDataView.to_home.setOnClickListener {
            finish()
            openActivity(this@MineOfferActivity, MainActivity::class.java)
        }
        // Page 1 is requested before the load-more listener is attached. That first request is not
        // counted through currentPage.
        loadOrderPage(1);
        // Example: if totalPages is 3, scrolls request page 2 and then page 3. At currentPage 3
        // the listener ends load-more instead of making another call.
        orderRecordAdapter!!.setOnLoadMoreListener({
            if (currentPage < totalPages) {
                currentPage++
                loadOrderPage(currentPage)
            } else {
                orderRecordAdapter!!.loadMoreEnd()
            }
        },order_list)
        orderRecordAdapter!!.disableLoadMoreIfNotFullPage()
    }

    private fun setupHeader() {
        // Blanks the right-hand header label, which this screen does not use.
        mine_tv_loginout.text = ""
        iv_mine_back.setOnClickListener {
            ViewAnimUtils.fadeIn(iv_mine_back)
            finish()
        }
    }
    // Page size is fixed at 20. The same page argument decides whether the response replaces or
    // extends the list.
    private fun loadOrderPage(page: Int) {
        RetrofitService.createAPINoCache().getMyOrders(page, 20)
            .enqueue(object : MyCallback<MyOrderBean, HttpResult<MyOrderBean>>(){
                override fun onSuccess(bean: MyOrderBean?) {
                    // Assumes a successful response always has a body; a null bean throws here.
                    val orderList = bean!!.voList
                    totalPages = bean.totalPages
                    // Page 1 clears any existing rows before adding, so a reload does not
                    // duplicate entries, and re-enables load-more.
                    if (page == 1) {
                        orderRecordAdapter?.data?.clear()
                        orderRecordAdapter?.addData(orderList)
                        orderRecordAdapter?.setEnableLoadMore(true)
                    } else {
                        // An empty later page is treated as the end of the data, whatever
                        // totalPages said.
                        if (orderList != null && orderList.size > 0) {
                            orderRecordAdapter!!.addData(orderList)
                            orderRecordAdapter!!.loadMoreComplete()
                        } else {
                            orderRecordAdapter!!.loadMoreEnd()
                        }
                    }
                }

                // Left empty, so an auto-login signal neither reloads nor changes the footer.
                override fun onAutoLogin() {
                }

                override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                    ctx?.apply {
                        if (errorMsg != null) {
                            ToastUtils.showToast(errorMsg)
                        }
                    }
                    // As in the offer list: the page goes back and the footer offers a retry.
                    if (page != 1) currentPage--
                    orderRecordAdapter!!.loadMoreFail()
                }

            })
    }

    private fun setupOfferList() {
        tv_mine_title .text = resources.getString(R.string.offer_record)
        // Only the offer list gets divider lines between rows.
        order_list.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL,R.drawable.recycler_line_shape,0))
        offerRecordAdapter = OfferRecordAdapter()
        order_list.adapter = offerRecordAdapter
        offerRecordAdapter?.bindToRecyclerView(order_list)
        // A plain centered text view serves as the empty view while the first page is pending. It
        // has no click action.
        val noDataView = TextView(this)
        noDataView.text = "加载中"
        noDataView.gravity = Gravity.CENTER
        offerRecordAdapter?.setEmptyView(noDataView)
        loadOfferPage(1);
        // Uses the same currentPage/totalPages logic as the order list, but calls loadOfferPage.
        offerRecordAdapter!!.setOnLoadMoreListener({
            if (currentPage < totalPages) {
                currentPage++
                loadOfferPage(currentPage)
            } else {
                offerRecordAdapter!!.loadMoreEnd()
            }
        },order_list)
        offerRecordAdapter!!.disableLoadMoreIfNotFullPage()
    }


    // Only sets the layout resource id. Every view used by the other methods comes from
    // activity_mine_offers.
    override fun initView() {
        setLayoutResId(R.layout.activity_mine_offers);
    }

    // Mirrors loadOrderPage, but calls getDiamondDtl and fills offerRecordAdapter.
    private fun loadOfferPage(page: Int) {
        RetrofitService.createAPINoCache().getDiamondDtl(page, 20)
            .enqueue(object : MyCallback<DiamondDtlPageBean, HttpResult<DiamondDtlPageBean>>() {
                override fun onSuccess(bean: DiamondDtlPageBean?) {
                    val diamondList = bean!!.voList
                    totalPages = bean.totalPages
                    if (page == 1) {
                        offerRecordAdapter?.data?.clear()
                        offerRecordAdapter?.addData(diamondList)
                        offerRecordAdapter?.setEnableLoadMore(true)
                    } else {
                        if (diamondList != null && diamondList.size > 0) {
                            offerRecordAdapter!!.addData(diamondList)
                            offerRecordAdapter!!.loadMoreComplete()
                        } else {
                            offerRecordAdapter!!.loadMoreEnd()
                        }
                    }
                }

                override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                    ctx?.apply {
                        if (errorMsg != null) {
                            ToastUtils.showToast(errorMsg)
                        }
                    }
                    // Takes the page number back and sets the footer to its failed state, so a
                    // later scroll can trigger the same page again. The toast is shown only when the
                    // error carries a message.
                    if (page != 1) currentPage--
                    offerRecordAdapter!!.loadMoreFail()
                }

                // Left empty, as in the order loader.
                override fun onAutoLogin() {

                }
            })
    }
}
