/*
 * Shows the dolls a user chose to ship, picks a delivery address, decides whether a diamond
 * shipping fee applies, and sends the shipping request. initData reads the doll list, balance, fee
 * and free-shipping threshold from the extras, counts regular and 搭邮 dolls to set freeDelivery,
 * then loads the default address and fills the list. A click on the submit button runs
 * onDeliverClick, which either warns, asks the user to recharge, asks them to confirm the fee, or
 * goes straight to submitDelivery. The activity is registered on EventBus from initData until
 * onDestroy, so an address picked on another screen reloads the address block here.
 */
package com.quareza.zhuawawa.me

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.ResetApplication
import com.quareza.zhuawawa.bean.MyDollBean
import com.quareza.zhuawawa.hpage.bean.PersonAddress
import com.quareza.zhuawawa.hpage.bean.PersonalBean
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.common.CommonApi
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback

import app.base.BaseActivity
import app.common.ImageLoaderHelper
import app.common.ToastUtils
import event.AddressChangedEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DispatchDollActivity(): BaseActivity() {

    /**
     * Filled from the "list" extra; the same list backs DollAdapter and supplies the ids joined in
     * submitDelivery.
     */
    private var dolls: ArrayList<MyDollBean.Doll> = ArrayList<MyDollBean.Doll>()
    /**
     * Number of regular dolls at which shipping becomes free; read from the extras, so it is 0
     * when the key is absent, and it is also shown in the hint text.
     */
    private var freeCount = 0
    private var nonPostDollCount = 0
    /**
     * Shown in current_diamond and compared with expressFee before a paid shipment is confirmed.
     */
    private var diamondBalance: Float = 0.0F
    private lateinit var adapter: DollAdapter
    /**
     * Written by loadDefaultAddress and by address events; a null or empty value blocks
     * submitting.
     */
    private var addressId: String? = null
    // true when fewer than freeCount regular dolls are sent, so a shipping fee applies
    private var freeDelivery: Boolean = false
    private var postDollCount = 0
    private var pickedAddress: event.PersonAddress? =  null
    /**
     * Replaced in initData by the "expressFee" extra, which Bundle.getFloat returns as 0 when the
     * key is missing.
     */
    private var expressFee=1.0f

    /**
     * Binds each doll to the convert_diamond_item row with the diamond count hidden, so only
     * image, id and machine name show.
     */
    private class DollAdapter(list: ArrayList<MyDollBean.Doll>) : BaseQuickAdapter<MyDollBean.Doll, BaseViewHolder>(R.layout.convert_diamond_item, list){
        override fun convert(helper: BaseViewHolder, item: MyDollBean.Doll) {
            helper.setVisible(R.id.diamond_count, false)
            var image: ImageView = helper.getView(R.id.image)
            item.machineImage?.let {
                if(!TextUtils.isEmpty(it)){
                    // relative image paths are served from the Qiniu base URL
                    var url = if (!it.startsWith("http")) {
                        CommonApi.QI_NIU_BASE_URL + it
                    } else {
                        it
                    }
                    ImageLoaderHelper.getInstance().loadImageWithDefaults(mContext, url, image);
                }
            }
            helper.setText(R.id.dollid, "id:"+item.id)
            helper.setText(R.id.dollname, item.machineName)
        }

    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_mine_back).setOnClickListener { view -> finishActivity(view) }
        findViewById<TextView>(R.id.tv_mine_title).text = resources.getString(R.string.convert_doll)
        findViewById<TextView>(R.id.mine_tv_loginout).text = ""
    }


    private fun finishActivity(view: View?) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)}
    }

    override fun onRestart() {
        super.onRestart()
        // Back from another screen (recharging, say): the balance is read again from the server.
        RetrofitService.createAPINoCache().getPersonalInfo().enqueue(object : MyCallback<PersonalBean, HttpResult<PersonalBean>>() {
            override fun onSuccess(bean: PersonalBean?) {
                // Updates both the field used by the fee check and its label.
                diamondBalance = bean!!.balance
                (findViewById<TextView>(R.id.current_diamond)).text=diamondBalance.toString()
            }

            override fun onFailed(ctx: HttpResult.ErrorCtx?) {
            }

            override fun onAutoLogin() {
            }
        })
    }

    /**
     * Runs on the main thread; addressId is set from the event at once, then the default-address
     * request runs again and, when it returns an address, writes addressId once more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(address: event.PersonAddress){
        pickedAddress = address
        addressId = address?.id.toString()
        loadDefaultAddress()
    }

    override fun initData() {
        super.initData()
        // Registered before any address screen can be opened; onDestroy checks isRegistered before
        // unregistering.
        EventBus.getDefault().register(this)
        findViewById<RecyclerView>(R.id.recycler_doll).setNestedScrollingEnabled(false)
        if(extras!=null){
            dolls = extras !!.getSerializable("list") as ArrayList<MyDollBean.Doll>
            diamondBalance = extras !!.getFloat("balance")
            expressFee = extras !!.getFloat("expressFee")
            freeCount = extras !!.getInt("freeCount")
            if (dolls.size > 0) {
                // dolls from "搭邮" machines are counted apart from regular dolls
                for (i in 0..dolls.size - 1) {
                    if (dolls.get(i).machineName.indexOf("搭邮") < 0) {
                        nonPostDollCount++
                    } else {
                        postDollCount++
                    }
                }
            }
            // With exactly freeCount regular dolls the test fails, so freeDelivery stays false and
            // no fee is asked.
            if (nonPostDollCount < freeCount) {
                freeDelivery = true
            }

        }
        // The preference value is put into the hint text below.
        val wechat= ResetApplication.getPrefString("wechat_official","sample_official01");
        (findViewById<TextView>(R.id.txt_hint_message)).text = ("五只及以上奖励80钻石，十只及以上奖励200钻石，" + freeCount + "只及以上全国包邮（偏远地区需要补差价）！！！（不包含搭邮免费款，24小时内提交给供应商，供应商备货发货等快递小哥给回单号需要时间最长不超过7天，始于2016年的大公司一定会发货大家放心，发货问题咨询官微"+wechat+"）")
        loadDefaultAddress()
        initViews()
        initDollList()
        (findViewById<TextView>(R.id.current_diamond)).text=diamondBalance.toString()
        // When a fee applies the fee amount is shown and the free label hidden; otherwise the
        // reverse.
        if(freeDelivery){
            (findViewById<TextView>(R.id.free_fee)).visibility = View.GONE
            (findViewById<TextView>(R.id.deliver_fee)).text=expressFee.toString()
        }else{
            (findViewById<TextView>(R.id.free_fee)).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.deliver_fee)).visibility = View.GONE
        }
        // Opens the address list with type 2; a chosen address returns through the EventBus
        // handler.
        findViewById<FrameLayout>(R.id.fl_adress).setOnClickListener({ view -> openAddressList(view)
        })
        findViewById<TextView>(R.id.zhifupeisong_btn).setOnClickListener({ view -> onDeliverClick(view)
        })
    }

    private fun openAddressList(view: View?) {
        val extras = Bundle()
        extras.putInt("type", 2);
        launchActivity(this, extras, DelivertAdressActivity::class.java);
    }

    override fun initView() {
        setLayoutResId(R.layout.activity_dispatch_doll)
    }

    /**
     * Order of checks: address, then only when a fee applies, no regular doll, more than one 搭邮
     * doll, and balance. For example, expressFee 10 and balance 8 show the recharge dialog instead
     * of submitting.
     */
    private fun onDeliverClick(view: View?) {
        if(addressId==null|| TextUtils.isEmpty(addressId)){
            ToastUtils.showToast("请填写收货地址")
        }else{
            if(freeDelivery){
                // Only free and 搭邮 dolls remain, so the dialog's single button just closes it.
                if (nonPostDollCount < 1) {
                    AlertDialog.Builder(this)
                            .setTitle("温馨提示")
                            .setMessage("免费抓取的娃娃和搭邮娃娃不单独发货，请充值抓取其他娃娃，即可一起发货。标有“简单”的娃娃机很好抓!")
                            .setPositiveButton("取消",DialogInterface.OnClickListener ({ dialog, which ->  dismissWarning(dialog, which) }))
                            .create()
                            .show()
                } else if (postDollCount > 1) {
                    // More than one 搭邮 doll blocks submitting while the fee case applies.
                    AlertDialog.Builder(this)
                            .setTitle("温馨提示")
                            .setMessage("搭邮娃娃一个发货单只能发一件。")
                            .setPositiveButton("取消",DialogInterface.OnClickListener ({ dialog, which ->  dismissFreeWarning(dialog, which) }))
                            .create()
                            .show()
                } else {
                    // diamondBalance is the value passed in extras, read again from the server
                    // when the user returns from recharging.
                    if(expressFee>diamondBalance){
                        showBalanceDialog()
                    }else{
                        // The positive button submits with the remark; the negative button only
                        // closes the dialog.
                        AlertDialog.Builder(this)
                                .setTitle("温馨提示")
                                .setMessage("现在需要邮费，再抓一个非搭邮娃娃即可包邮，标有“简单”的娃娃机很好抓。")
                                .setPositiveButton("确定",DialogInterface.OnClickListener ({ dialog, which ->  submitRemarkDelivery(dialog, which) }))
                                .setNegativeButton("取消",DialogInterface.OnClickListener ({ dialog, which ->  dismissCancel(dialog, which)}))
                                .create()
                                .show()
                    }
                }
            }else{
                // Free shipping skips every dialog and submits with the typed remark.
                submitDelivery(findViewById<EditText>(R.id.remark).text.toString())
            }
        }
    }

    private fun dismissCancel(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    /**
     * Reads the remark at confirm time, so text typed before confirming is sent.
     */
    private fun submitRemarkDelivery(dialog: DialogInterface?, which: Int) {
        var remark: String = findViewById<EditText>(R.id.remark).text.toString();
        submitDelivery(remark);
    }

    private fun dismissWarning(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
    private fun dismissFreeWarning(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    /**
     * Shows the fee in the message; confirming opens recharging, cancelling does nothing.
     */
    private fun showBalanceDialog() {
        var builder = AlertDialog.Builder(this);
        builder.setTitle("余额不足");
        builder.setMessage("您需要支付"+expressFee+"钻石的邮寄费用，点击确认去充值");
        builder.setPositiveButton("确认", DialogInterface.OnClickListener { dialog, which ->  goRecharge(dialog, which) })
        builder.setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->  doNothing(dialog, which) })
        builder.create().show();
    }

    /**
     * The balance goes inside a Bundle under "data"; on return, onRestart reads the balance again
     * from the server.
     */
    private fun goRecharge(dialog: DialogInterface?, which: Int) {
        var bundle: Bundle = Bundle()
        bundle.putFloat("balance", diamondBalance)
        var intent = Intent(this, RechargeActivity::class.java)
        intent.putExtra("data", bundle)
        startActivity(intent)
    }

    private fun doNothing(dialog: DialogInterface?, which: Int) {

    }

    /**
     * The button is made unclickable so a second tap cannot send twice; only a failure makes it
     * clickable again, and on success the activity finishes.
     */
    private fun submitDelivery(remark: String) {
        findViewById<TextView>(R.id.zhifupeisong_btn).isClickable = false
        // comma-separated ids of all dolls to send
        var dollIds = "";
        // For ids 3, 7 and 9 the loop builds "3,7,9"; a single doll gives "3".
        if (dolls.size > 1) {
            for (i in 0..dolls.size - 1) {
                if (i == dolls.size - 1) {
                    dollIds += dolls.get(i).id;
                } else {
                    dollIds += dolls.get(i).id.toString() + ",";
                }
            }
        } else {
            dollIds = dolls.get(0).id.toString();
        }

        // addressId is non-null here because onDeliverClick checks it before any path reaches this
        // call.
        RetrofitService.createAPI().sendDoll(addressId!!, dollIds, remark).enqueue(object :MyCallback<Any,HttpResult<Any>>(){
            override fun onSuccess(data: Any?) {
                ToastUtils.showToast("支付成功，娃娃即将到达")
                // Posted on a view's handler so the activity finishes about one second after the
                // success toast.
                findViewById<TextView>(R.id.deliver_fee).postDelayed({ postAndFinish(this@DispatchDollActivity) }, 1000L)
            }

            override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                ctx?.run{
                    // A toast is shown only when both the error context and its message are
                    // non-null.
                    ctx.errorMsg?.run { ToastUtils.showToast(ctx.errorMsg) }
                }
                findViewById<TextView>(R.id.zhifupeisong_btn).isClickable = true
            }

            override fun onAutoLogin() {

            }

        })
    }

    private fun postAndFinish(context: DispatchDollActivity) {
        // AddressChangedEvent is posted before finishing, for any subscriber registered elsewhere.
        EventBus.getDefault().post(AddressChangedEvent())
        context.finish()
    }

    private fun initDollList() {
        // The adapter holds the same dolls list read in initData, so it must run after the extras
        // are parsed.
        adapter= DollAdapter(dolls)
        findViewById<RecyclerView>(R.id.recycler_doll).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_doll).adapter = adapter
    }

    /**
     * Uses the no-cache API so a newly picked or changed default address is fetched fresh.
     */
    private fun loadDefaultAddress() {
        RetrofitService.createAPINoCache().getDefAddress().enqueue(object : MyCallback<PersonAddress, HttpResult<PersonAddress>>() {

            override fun onSuccess(address: PersonAddress?) {
                // A non-null address shows the address block and sets addressId; a null one shows
                // the no-address text and leaves addressId as it was.
                address?.let {
                    (findViewById<LinearLayout>(R.id.ll_address)).visibility = View.VISIBLE
                    (findViewById<TextView>(R.id.txt_no_address)).visibility = View.GONE
                    addressId = address.id.toString()
                    (findViewById<TextView>(R.id.id_act)).text = address.consigneeName
                    (findViewById<TextView>(R.id.textView)).text = address.contactNO
                    (findViewById<TextView>(R.id.full_address)).text = address.fullAddress
                } ?: run {
                    (findViewById<LinearLayout>(R.id.ll_address)).visibility = View.GONE
                    (findViewById<TextView>(R.id.txt_no_address)).visibility = View.VISIBLE
                }

            }

            override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                // On failure only a toast appears; the address block and addressId keep their
                // earlier state.
                ctx?.run{
                    ctx.errorMsg?.run { ToastUtils.showToast(ctx.errorMsg) }
                }
            }

            override fun onAutoLogin() {

            }
        })

    }
}
