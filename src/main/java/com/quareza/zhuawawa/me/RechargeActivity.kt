/*
 * Shows a recharge screen: it loads the user's balance and a list of diamond packages, and when a
 * package is tapped it orders payment through WeChat or Alipay depending on the checked radio
 * button. The tapped package's code is kept in selectedCode and sent with the order request. The
 * server's reply becomes a WeChat PayReq or is run through the Alipay PayTask. WeChat outcomes
 * return as EventBus WxPayResult events and Alipay outcomes through payHandler; on success both
 * refresh the balance, and both hide the fl_loading overlay shown at tap time. A nested adapter
 * renders each package with any bonus diamonds.
 */
package com.quareza.zhuawawa.me

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.ResetApplication
import com.quareza.zhuawawa.hpage.bean.PersonalBean
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.me.bean.DiamondsPageBean
import pay.AliPayResult
import pay.WxPayResult
import com.quareza.zhuawawa.pay.bean.AliPayBean
import com.quareza.zhuawawa.pay.bean.WXpubpayBean
import com.quareza.zhuawawa.play.BaseActivity
import com.quareza.zhuawawa.splash.LoginListActiviy
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.common.DebugLog
import app.common.DividerItemDecoration
import app.common.ToastUtils
import common.UserManager
import kotlinx.android.synthetic.main.activity_recharge.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RechargeActivity : BaseActivity() {

    private var payAmount: Float? = 0f
    private var selectedCode: String = ""
    /**
     * Message code that marks an Alipay result; payHandler only parses messages carrying it.
     */
    private val aliPayMsgWhat = 1

    /**
     * Last package list from the server; null until the request succeeds, and reloaded into the
     * adapter whenever a payment radio button changes.
     */
    private var diamondList: ArrayList<DiamondsPageBean.Diamond>? = null
    private var filteredDiamonds: ArrayList<DiamondsPageBean.Diamond> = arrayListOf()

    /**
     * Created in initRechargeList; the radio listeners from setupPaymentRadios use it, so they
     * must not fire before that runs.
     */
    private lateinit var rechargeAdapter: RechargeSumAdapter

    override fun getLayoutId() = R.layout.activity_recharge

    override fun initParams() {
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Order matters: setupPaymentRadios attaches listeners that use rechargeAdapter, which
     * initRechargeList only creates afterwards; a check change before that would hit an
     * uninitialized lateinit.
     */
    override fun initData() {
        loadPersonalInfo()
        setupPaymentRadios()
        initRechargeList()
    }

    override fun initListeners() {
        tv_mine_title.text = resources.getString(R.string.recharge)
        mine_tv_loginout.text = ""
        iv_mine_back.setOnClickListener { finish() }

        // Without a stored user, the screen sends the user to login and closes itself.
        if (UserManager.instance.getUser() == null) {
            ToastUtils.showToast("请先登录再进行操作")
            startActivity(Intent(context, LoginListActiviy::class.java))
            finish()
        }
    }

    override fun onDataLoaded() {}

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no further WxPayResult is delivered to the
        // destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Runs on the main thread so it can touch views. errCode 0 refreshes the balance through
     * loadPersonalInfo, -1 shows the returned errStr, and -2 shows a cancel toast; any other code
     * only hides the overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccess(wxPayResult: WxPayResult) {
        when (wxPayResult.baseResp.errCode) {
            0 -> {
                ToastUtils.showToast("支付成功")
                loadPersonalInfo()
            }
            -1 -> {
                val errStr = wxPayResult.baseResp.errStr
                ToastUtils.showToast(errStr)
            }
            -2 -> ToastUtils.showToast("支付取消")
        }
        fl_loading.visibility = View.GONE
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, the main
     * thread, so the Alipay worker thread in requestAliPay posts its result here to update views.
     */
    @SuppressLint("HandlerLeak")
    private val payHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == aliPayMsgWhat) {
                @Suppress("UNCHECKED_CAST")
                val payResultMap = msg.obj as Map<String, String>
                val aliPayResult = AliPayResult(payResultMap)
                aliPayResult.parse()
                val resultStatus = aliPayResult.resultStatus
                // A resultStatus of "9000" counts as success and refreshes the balance, "6001" as
                // a cancel, and anything else, null included, as a failure.
                when {
                    TextUtils.equals(resultStatus, "9000") -> {
                        ToastUtils.showToast("支付成功")
                        loadPersonalInfo()
                    }
                    TextUtils.equals(resultStatus, "6001") -> ToastUtils.showToast("支付取消")
                    else -> ToastUtils.showToast("支付失败或没安装支付宝")
                }
            }
            // Hidden for every message, not only Alipay results.
            fl_loading.visibility = View.GONE
        }
    }

    /**
     * Fetches the profile to show the balance and store the user; called at start and after each
     * successful payment. Any failure clears the stored user, opens login and closes this screen.
     */
    private fun loadPersonalInfo() {
        RetrofitService.createAPI()
            .getPersonalInfo()
            .enqueue(object : MyCallback<PersonalBean, HttpResult<PersonalBean>>() {
                override fun onSuccess(bean: PersonalBean) {
                    balance_txt.text = bean.balance.toString()
                    UserManager.instance.saveUser(bean)
                }

                override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                    UserManager.instance.clearUser()
                    startActivity(Intent(context, LoginListActiviy::class.java))
                    finish()
                }

                override fun onAutoLogin() {}
            })
    }

    private fun initRechargeList() {
        rechargeAdapter = RechargeSumAdapter()
        filteredDiamonds = arrayListOf()

        recharge_sum_list.layoutManager = LinearLayoutManager(this)
        recharge_sum_list.addItemDecoration(
            DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.recycler_line_shape, 0)
        )
        recharge_sum_list.adapter = rechargeAdapter

        if ("front/member/tabdotmemberid?dotid=888896".contains("888895")) {
            recharge_wechat.visibility = View.GONE
        }

        // A tap shows the overlay and records the package code. It then orders payment for each
        // checked radio button: a button whose text exactly matches the WeChat label goes to
        // requestWxPay, and any other goes to requestAliPay.
        rechargeAdapter.setOnItemClickListener { rv, _:View, position: Int ->
            fl_loading.visibility = View.VISIBLE
            // Android makes a view clickable even when given a null listener, so the overlay
            // swallows taps meant for the list beneath while a payment is pending.
            fl_loading.setOnClickListener(null)

            DebugLog.logDefaultTag("rechargeAdapter click")
            selectedCode = (rv.data[position] as DiamondsPageBean.Diamond).code

            for (i in 0..recharge_type_radio.childCount - 1) {
                val btn = recharge_type_radio.getChildAt(i) as RadioButton
                if (btn.isChecked) {
                    if ("微信支付" == btn.text) {
                        requestWxPay()
                    } else {
                        requestAliPay()
                    }
                }
            }
        }

        RetrofitService.createAPINoCache()
            .getDiamonds()
            .enqueue(object : MyCallback<DiamondsPageBean, HttpResult<DiamondsPageBean>>() {
                // An empty package list is handled like a missing login: toast, open login,
                // finish.
                override fun onSuccess(bean: DiamondsPageBean) {
                    if (bean.voList.size < 1) {
                        ToastUtils.showToast("请先登录再进行操作")
                        startActivity(Intent(context, LoginListActiviy::class.java))
                        finish()
                    }
                    diamondList = bean.voList
                    for (diamond in diamondList!!) {
                        // Integer.parseInt throws NumberFormatException if diamonds is not a whole
                        // number.
                        if (Integer.parseInt(diamond.diamonds) > 30) {
                            filteredDiamonds.add(diamond)
                        }
                    }
                    // The adapter receives the full list, not filteredDiamonds.
                    rechargeAdapter.setNewData(bean.voList)
                }

                override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                    ToastUtils.showToast("请先登录再进行操作")
                    startActivity(Intent(context, LoginListActiviy::class.java))
                    finish()
                }

                override fun onAutoLogin() {
                    ToastUtils.showToast("请先登录再进行操作")
                    startActivity(Intent(context, LoginListActiviy::class.java))
                    finish()
                }
            })
    }

    /**
     * Orders a WeChat payment for selectedCode and hands the signed fields from the reply to the
     * WeChat app as a PayReq; the outcome arrives later through paySuccess. On failure the overlay
     * is hidden and any server message is shown.
     */
    private fun requestWxPay() {
        RetrofitService.createAPI()
            .wxPayOrderNLB(selectedCode, "PAY_WX_PUB_NLB")
            .enqueue(object : MyCallback<WXpubpayBean, HttpResult<WXpubpayBean>>() {
                override fun onSuccess(bean: WXpubpayBean) {
                    DebugLog.logDefaultTag("sign==" + bean.paySign)
                    val api = WXAPIFactory.createWXAPI(context, bean.appid, false)
                    val payReq = PayReq()
                    payReq.appId = bean.appid
                    payReq.partnerId = "YOUR_WECHAT_PARTNER_ID"
                    // prepayId is the piece after the first '=' in packageX; for example,
                    // "prepay_id=abc" gives "abc". Without an '=' it stays unset, while
                    // packageValue always gets the whole string.
                    if (bean.packageX.isNotEmpty()) {
                        val split = bean.packageX.split("=")
                        if (split.size > 1) {
                            payReq.prepayId = split[1]
                        }
                    }
                    payReq.packageValue = bean.packageX
                    payReq.nonceStr = bean.nonceStr
                    payReq.timeStamp = bean.timeStamp
                    payReq.signType = bean.signType
                    payReq.sign = bean.paySign
                    api.sendReq(payReq)
                }

                override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                    fl_loading.visibility = View.GONE
                    if (ctx != null && ctx.errorMsg != null) {
                        ToastUtils.showToast(ctx.errorMsg)
                    }
                }

                override fun onAutoLogin() {}
            })
    }

    /**
     * Orders an Alipay payment for selectedCode. payV2 blocks until the Alipay flow ends, so it
     * runs on a new thread and posts its result map to payHandler under aliPayMsgWhat.
     */
    private fun requestAliPay() {
        RetrofitService.createAPI()
            .aliPayOrder(selectedCode, "PAY_ALI_HK")
            .enqueue(object : MyCallback<AliPayBean, HttpResult<AliPayBean>>() {
                override fun onSuccess(bean: AliPayBean) {
                    DebugLog.logDefaultTag("voucher==" + bean.voucher)
                    Thread {
                        val alipay = PayTask(context as Activity?)
                        val result = alipay.payV2(bean.voucher, true)
                        DebugLog.logMessage("msp", result.toString())

                        val msg = Message()
                        msg.what = aliPayMsgWhat
                        msg.obj = result
                        payHandler.sendMessage(msg)
                    }.start()
                }

                override fun onFailed(ctx: HttpResult.ErrorCtx?) {}

                override fun onAutoLogin() {}
            })
    }

    private fun setupPaymentRadios() {
        // Both listeners fire on check and uncheck alike and just reload diamondList, so switching
        // the payment method redraws the same packages.
        recharge_wechat.setOnCheckedChangeListener { _: CompoundButton, _: Boolean ->
            rechargeAdapter.setNewData(diamondList)
        }
        recharge_aliypay.setOnCheckedChangeListener { _: CompoundButton, _: Boolean ->
            rechargeAdapter.setNewData(diamondList)
        }

        if ("front/member/tabdotmemberid?dotid=888896".contains("888895")) {
            val vivoState = ResetApplication.getPrefString("vivo_open_yinliu", "0")
            if (vivoState == "0") {
                recharge_wechat.visibility = View.GONE
                vivochongzhidesc.text =
                    "一经充值恕不退款,请选择支付方式(谢绝未成年,支付问题客服电话12345678900)"
            }
        }
    }

    /**
     * Opens a WeChat mini program at path under userName with miniprogramType 0, and any exception
     * becomes a toast. Either way the overlay is hidden and the activity finishes, so calling this
     * ends the recharge screen.
     */
    private fun startMiniProgram(path: String, userName: String) {
        try {
            val appId = "YOUR_WECHAT_APP_ID"
            val wxApi = WXAPIFactory.createWXAPI(this, appId, false)
            wxApi.registerApp(appId)

            val mReq = WXLaunchMiniProgram.Req()
            mReq.userName = userName
            mReq.path = path
            mReq.miniprogramType = 0
            wxApi.sendReq(mReq)
        } catch (e: Exception) {
            Toast.makeText(this, "支付异常，请联系管理员", Toast.LENGTH_SHORT).show()
        }
        fl_loading.visibility = View.GONE
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each row shows the diamond count, the price and a bonus equal to diamonds minus ten per unit
     * of payMoney. For example, 120 diamonds for 10 shows a bonus of 20, while 100 for 10 shows
     * none.
     */
    private class RechargeSumAdapter : BaseQuickAdapter<DiamondsPageBean.Diamond, BaseViewHolder>(R.layout.recharge_sum_item) {
        override fun convert(helper: BaseViewHolder, item: DiamondsPageBean.Diamond) {
            helper.getView<TextView>(R.id.recharge_diamond).text = item.diamonds
            helper.getView<TextView>(R.id.recharge_money).text = "￥" + item.payMoney

            // Both fields must parse as whole numbers, or parseInt throws.
            val diamonds = Integer.parseInt(item.diamonds)
            val payMoney = Integer.parseInt(item.payMoney)
            val giftDiamonds = diamonds - payMoney * 10
            // Cleared first because row views are reused; otherwise a reused row could keep
            // another package's bonus text.
            helper.getView<TextView>(R.id.gifts).text = ""
            if (giftDiamonds > 0) {
                helper.getView<TextView>(R.id.gifts).text = "(已加送${giftDiamonds}钻石)"
            }
        }
    }

    companion object {
        // Access points for WxPayOrderCallback, which lives outside this class
        fun startMiniProgram(activity: RechargeActivity, path: String, userName: String) {
            activity.startMiniProgram(path, userName)
        }

        fun contextOf(activity: RechargeActivity) = activity.context
    }
}
