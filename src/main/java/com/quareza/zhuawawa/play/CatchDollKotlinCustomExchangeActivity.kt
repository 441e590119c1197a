/*
 * Shows an exchange screen for one machine: a doll picture, a two-tab pager of doll detail and
 * recent exchanges, the user's balance, and a button that spends diamonds on the machine's doll.
 * Each onResume calls onPostInit, which zips the user-info and machine-detail requests. It stores
 * balance, sendAmount, userId and headImage from the first, then on the main thread fills the
 * labels, coinCost and the detail fragment from the second. onPostInit also starts the WeChat and
 * invite membership queries, whose states exchange reads to choose a prompt before it posts the
 * exchange and subtracts coinCost locally on success.
 */
package com.quareza.zhuawawa.play

import pageradapter.FragmentTabAdapter
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import app.audio.BgmPlayer
import app.audio.SoundEffectPlayer
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.ResetApplication
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.common.CommonApi
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.me.AddWxActivity
import com.quareza.zhuawawa.me.MyInvitationCodeActivity
import com.quareza.zhuawawa.me.RechargeActivity
import com.quareza.zhuawawa.me.bean.Empty
import com.quareza.zhuawawa.play.bean.MachineDetailBean
import com.quareza.zhuawawa.play.bean.UserInfoBean
import com.quareza.zhuawawa.play.fragment.DollDetailFragment
import com.quareza.zhuawawa.play.fragment.RecentCatchFragment
import com.quareza.zhuawawa.play.netty.NettyService
import com.quareza.zhuawawa.play.view.CatchSuccessDialog
import com.quareza.zhuawawa.splash.LoginListActiviy
import app.common.DebugLog
import app.common.ImageLoaderHelper
import app.common.SpUtil
import app.common.ToastUtils
import common.UserManager
import org.greenrobot.eventbus.EventBus
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Random

/**
 * 兑换机页
 */

class CatchDollKotlinCustomExchangeActivity : BaseActivity() {
    /**
     * Status: 0 means not yet queried, 2 is set as the membership query is sent, and 1 is set when
     * the query succeeds or the user answers a prompt; exchange shows its WeChat prompts only at
     * 2.
     */
    private var wechatStatus = 0
    /**
     * Same 0/2/1 states as wechatStatus, driven by the invite query and the invite prompt.
     */
    private var inviteStatus = 0
    /**
     * Created once so that onPostInit pushes machine detail into the same instance initData places
     * in the pager.
     */
    private val detailFragment = DollDetailFragment.newInstance()
    private val handler: Handler = Handler()
    private var machineNo = "861694033914919"
    private var userInfoBean: UserInfoBean? = null
    /**
     * Spendable diamonds are balance - sendAmount, e.g. balance 100 and sendAmount 30 leave 70 for
     * exchanges.
     */
    private var balance = 0
    private var sendAmount = 0
    private var userId = 0
    private var headImage = ""
    /**
     * Price of one exchange, replaced by the machine's coin value once detail loads; until then
     * exchange compares the spendable amount against this default.
     */
    private var coinCost = 8888
    /**
     * Replaced in initViews by a non-zero "machineId" extra; used for the recent-exchange tab,
     * machine detail and the exchange request.
     */
    private var machineId = 3
    /**
     * Set in onStop and never cleared here, so after the first stop later detail loads no longer
     * reach the fragment.
     */
    private var stopped = false
    private var machineDetail: MachineDetailBean? = null
    /**
     * Built on the first onPostInit and kept, so later refreshes reuse the same Observable
     * objects.
     */
    private var machineDetailCall: Observable<HttpResult<MachineDetailBean>>? = null
    private var userInfoCall: Observable<HttpResult<UserInfoBean>>? = null


    /**
     * Both audio preferences are read once when the activity is constructed, defaulting to true.
     */
    private val playBgMusic = SpUtil.getBooleanOrDefault("isPlayBgMusic", true)
    private val playBgSound = SpUtil.getBooleanOrDefault("isPlayBgSound", true)

    // 获奖内容展示相关变量----------------start
    private var machineName: String = ""

    /**
     * Unregisters from EventBus, releases the audio players when playBgMusic is on, and stops
     * NettyService before the base teardown.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)

        if (playBgMusic) SoundEffectPlayer.release()

        if (playBgMusic)
            BgmPlayer.release()

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        // 关闭message服务
        val serviceIntent = Intent()
        // An explicit class intent so stopService targets NettyService.
        serviceIntent.setClass(this@CatchDollKotlinCustomExchangeActivity, NettyService::class.java)
        stopService(serviceIntent)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes balance and machine detail on every return to the screen, for example after
        // RechargeActivity.
        onPostInit()
    }

    override fun onStop() {
        stopped = true
        super.onStop()
    }

    override fun getLayoutId(): Int =
        R.layout.activity_catch_custom_doll_exchange

    override fun initParams() {

    }

    override fun initData() {

        // finish() does not return from initData, so the pager and click listeners below are still
        // set up in this call.
        if (UserManager.getPersonalInfo() == null) {
            ToastUtils.showToast("请先登录再进行操作")
            startActivity(Intent(context, LoginListActiviy::class.java))
            finish()
        }

        // 娃娃资料fragment相关内容
        val viewPager = findViewById<View>(R.id.viewPager) as ViewPager
        // Fragments and titles are paired by index: 0 is doll detail, 1 is recent exchanges for
        // machineId.
        val fragments = ArrayList<Fragment>()
        fragments.add(detailFragment)
        fragments.add(RecentCatchFragment.newInstance(machineId))
        val titles = ArrayList<String>()
        titles.add("娃娃详情")
        titles.add("最近兑换")
        val titledFragmentAdapter = FragmentTabAdapter(supportFragmentManager, fragments, titles)
        viewPager.adapter = titledFragmentAdapter

        if (playBgMusic)
            SoundEffectPlayer.load(this)
        ResetApplication.getPrefString("wechat_official", "sample_account01")
        val btnDui = findViewById<Button>(R.id.fl_duihuan)
        // Login is checked again at click time because the user may have logged out since
        // initData.
        btnDui.setOnClickListener {
            if (UserManager.getPersonalInfo() == null ) {
                ToastUtils.showToast("请先登录再进行操作")
                startActivity(Intent(context, LoginListActiviy::class.java))
            } else {
                exchange()
            }
        }

        // Opens RechargeActivity with the current balance as a float under "balance" inside the
        // "data" bundle.
        findViewById<TextView>(R.id.txt_onlookers).setOnClickListener {
            val bundle = Bundle()
            bundle.putFloat("balance", balance.toFloat())
            val intent = Intent(context, RechargeActivity::class.java)
            intent.putExtra("data", bundle)
            startActivity(intent)
        }
        findViewById<View>(R.id.img_close).setOnClickListener { finish() }
    }


    override fun initViews() {

        val mid = intent.getIntExtra("machineId", 0)
        if (mid != 0)
            machineId = mid

        // A path starting with "http" is used as is; any other is appended to QI_NIU_BASE_URL,
        // e.g. "a.png" becomes the base plus "a.png". The extra must be present, since a null
        // makes the !! throw.
        val imageUrl = if (intent.getStringExtra("imagePath")?.startsWith("http")!!) {
            intent.getStringExtra("imagePath")!!
        } else {
            CommonApi.QI_NIU_BASE_URL + intent.getStringExtra("imagePath")
        }
        ImageLoaderHelper.getInstance().loadImageWithDefaults(context, imageUrl, findViewById<ImageView>(R.id.img_loading1))
    }

    private fun showCatchSuccessDialog() {
        // The success dialog is skipped once the activity is finishing.
        if (!this@CatchDollKotlinCustomExchangeActivity.isFinishing) {
            val dialog = CatchSuccessDialog(this@CatchDollKotlinCustomExchangeActivity,
                    this@CatchDollKotlinCustomExchangeActivity.machineName, coinCost)
            dialog.show()
            application
        }
    }

    private fun exchange() {


        // E.g. coinCost 50, balance 100, sendAmount 60 leaves 40 spendable, so a refresh is
        // started and the check repeats against the fields as they stand when onPostInit returns.
        if (coinCost > balance - sendAmount) {
            onPostInit()
            if (coinCost > balance - sendAmount) {
                if (UserManager.getPersonalInfo() == null ) {
                    ToastUtils.showToast("请先登录再进行操作")
                    startActivity(Intent(context, LoginListActiviy::class.java))
                } else if ((wechatStatus == 2) && userId > 700000) {

                    val builder = AlertDialog.Builder(this)

                    builder.setTitle("您已经没有余额，或者没有登陆")
                    builder.setMessage("可以添加官微（奖励20钻）了解领取福利方法，机器问题也可以找官微处理，官微服务人数众多会延迟服务，点击确认去添加(此提醒可让客服关闭)")

                    //  设置正确的监听事件
                    builder.setPositiveButton("确认") { dialog, which ->
                        val intent = Intent(context, AddWxActivity::class.java)
                        intent.putExtra("wechatid", 1)
                        startActivity(intent)
                        wechatStatus = 1
                    }
                    //  设置错误的监听事件
                    builder.setNegativeButton("取消") { dialog, which ->
                        wechatStatus = 1
                    }

                    builder.create().show()
                } else {
                    ToastUtils.showToast("您已经没有余额，或者没有登陆")
                }
                // Any branch here ends exchange without sending the exchange request.
                return
            }
        }

        // ran is 0 or 1, so at most one of the two prompts below can show per click.
        val ran = Random().nextInt(2)

        // Prompts appear only for prices of 1 or less, and they do not stop the exchange request
        // below.
        if (coinCost <= 1 && (wechatStatus == 2) && ran == 0) {
            val builder = AlertDialog.Builder(this)

            builder.setTitle("添加官微奖励")
            builder.setMessage("为方便快速解决问题请添加官微（奖励20钻），机器问题也可以找官微处理，官微服务人数众多会延迟服务，点击确认去添加")

            //  设置正确的监听事件
            builder.setPositiveButton("确认") { dialog, which ->
                val intent = Intent(context, AddWxActivity::class.java)
                intent.putExtra("wechatid", 1)
                startActivity(intent)
                wechatStatus = 1
            }
            //  设置错误的监听事件
            builder.setNegativeButton("取消") { dialog, which ->
                wechatStatus = 1
            }

            builder.create().show()

        }

        if (coinCost <= 1 && (inviteStatus == 2) && ran == 1) {
            val builder = AlertDialog.Builder(this)

            builder.setTitle("邀请奖励")
            builder.setMessage("邀请好友双方都可以获得奖励，好友抓到娃娃双方都获得奖励，好友充值双方都获得奖励。点击确认马上邀请")

                    //  设置正确的监听事件
            builder.setPositiveButton("确认") { dialog, which ->
                val intent = Intent(context, MyInvitationCodeActivity::class.java)
                intent.putExtra("invitationCode", 0)
                startActivity(intent)
                inviteStatus = 1
            }
            //  设置错误的监听事件
            builder.setNegativeButton("取消") { dialog, which ->
                inviteStatus = 1
            }

            builder.create().show()

        }

        // The exchange is posted for machineId; the prompts above do not wait for an answer.
        val apiNoCache = RetrofitService.createAPINoCache()
        apiNoCache.exchangeDoll(machineId.toString()).enqueue(object : MyCallback<Any, HttpResult<Any>>() {

            override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                // A failure is toasted only when the server supplied an error message.
                if (ctx != null && ctx.errorMsg != null) ToastUtils.showToast(ctx.errorMsg)
            }

            override fun onSuccess(o: Any?) {
                ToastUtils.showToast("兑换成功")

                // The balance is reduced locally instead of refetched, then written into the
                // stored personal info so other screens see it.
                balance -= coinCost

                val bean = UserManager.getPersonalInfo()
                if (bean != null) {
                    bean.balance = balance.toFloat()
                    UserManager.savePersonalBean(bean)
                }

                findViewById<TextView>(R.id.txt_balance).text = "余额：$balance"
                val textView = findViewById<TextView>(R.id.txt_onlookers)
                if (textView != null)
                    // Shows the spendable part, e.g. balance 92 and sendAmount 30 give 62.
                    textView.text = "可兑换余额(除送币)：" + (balance - sendAmount)
                showCatchSuccessDialog()
            }

            override fun onAutoLogin() {

            }
        })
    }


    /**
     * Called by the WeChat membership callback to move the status to 1.
     */
    fun setWechatStatus(wechatStatus: Int) {
        this.wechatStatus = wechatStatus
    }


    /**
     * Called by the invite membership callback to move the status to 1.
     */
    fun setInviteStatus(inviteStatus: Int) {
        this.inviteStatus = inviteStatus
    }

    override fun onPostInit() {
        // The request Observables are created only when missing, after machineId has been set.
        if (userInfoCall == null) {
            userInfoCall = RetrofitService.createAPINoCache().getUserInfo()
        }

        if (machineDetailCall == null) {
            machineDetailCall = RetrofitService.createAPINoCache().machineDetail(machineId)
        }
        // zip waits for both responses; the combiner stores user fields and passes only the
        // machine result on to the subscriber.
        Observable.zip(userInfoCall!!, machineDetailCall!!) { userInfoResult, machineResult ->
            if (userInfoResult.isSuccess) {
                userInfoBean = userInfoResult.resultData
                balance = userInfoBean!!.balance
                val bean = UserManager.getPersonalInfo()
                if (bean != null) {
                    bean.balance = balance.toFloat()
                    UserManager.savePersonalBean(bean)
                }
                // sendAmount and userId stay at their previous values when the user-info call
                // fails.
                sendAmount = userInfoBean!!.sendamount
                userId = userInfoBean!!.userId
                val deviceNo = userInfoBean!!.deviceNo
                if (deviceNo != null) {
                    UserManager.saveDeviceNo(deviceNo)
                }
                // This local shadows the field, hence the qualified assignment below.
                val headImage = userInfoBean!!.headImage
                if (headImage != null) {
                    this@CatchDollKotlinCustomExchangeActivity.headImage = headImage
                }
            }
            machineResult
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ httpResult ->

                    DebugLog.logError(httpResult.toString())
                    // Labels are rewritten even when user info failed, showing the last known
                    // values.
                    findViewById<TextView>(R.id.txt_balance).text = "余额：$balance"
                    findViewById<TextView>(R.id.txt_onlookers).text = "可兑换余额(除送钻):" + (balance - sendAmount)
                    // The base URL is added once; a stored value already starting with "http" is
                    // left alone on later refreshes.
                    if (!TextUtils.isEmpty(headImage)
                            && !headImage.startsWith("http")) {
                        headImage = CommonApi.QI_NIU_BASE_URL + headImage
                    }
                    // Machine fields, price and fragment change only when the detail call
                    // succeeds.
                    if (httpResult.isSuccess) {
                        machineDetail = httpResult.resultData
                        machineNo = machineDetail!!.machineNo
                        machineName = machineDetail!!.name
                        machineDetail!!.onlookers
                        val textView = findViewById<TextView>(R.id.txt_onlookers)
                        if (textView != null)
                            textView.text = "可兑换余额(除送钻):" + (balance - sendAmount)

                        // E.g. coin 20 sets coinCost to 20 and the label to "超值兑换 20 钻石".
                        coinCost = machineDetail!!.coin
                        val txt_expenditure_jewel = findViewById<TextView>(R.id.txt_expenditure_jewel)
                        txt_expenditure_jewel?.let {
                            txt_expenditure_jewel.text = "超值兑换 " + coinCost + " 钻石"
                        }

                        if (!stopped)
                            detailFragment.showDetail(machineDetail as MachineDetailBean)
                    }
                }, { throwable -> DebugLog.logError(throwable.toString()) })

        // The query runs only from status 0; setting 2 first stops repeated onResume calls from
        // querying again. A failed query leaves 2, which keeps the prompts in exchange eligible.
        if (UserManager.getPersonalInfo() != null && wechatStatus == 0) {
            wechatStatus = 2
            val apiNoCache = RetrofitService.createAPINoCache()
            apiNoCache.queryWechatMember("1").enqueue(object : MyCallback<Empty, HttpResult<Empty>>() {
                override fun onSuccess(empty: Empty) {
                    setWechatStatus(1)
                }

                override fun onAutoLogin() {
                }

                override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                }
            })
        }

        // Same one-time query pattern as the WeChat check, for invite membership.
        if (UserManager.getPersonalInfo() != null && inviteStatus == 0) {
            inviteStatus = 2
            val apiNoCache = RetrofitService.createAPINoCache()
            apiNoCache.queryInviteMember("1").enqueue(object : MyCallback<Empty, HttpResult<Empty>>() {
                override fun onSuccess(empty: Empty) {
                    setInviteStatus(1)
                }

                override fun onAutoLogin() {
                }

                override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                }
            })
        }

    }
}
