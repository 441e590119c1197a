/*
 * Decides at launch whether to continue straight to the main screen or to stop for privacy
 * consent. The gate is open when read-storage permission is granted or the stored "isRefuseSecret"
 * flag is false. initData fires the startup network requests and then either calls jump or builds
 * and shows a ProtocolDialog. Confirming that dialog calls jump and stores false; cancelling
 * stores true and exits. onResume checks the same gate again and reuses the dialog that initData
 * created. jump registers the activity, starts crash reporting in release builds, sends a tabdot
 * request, then opens MainActivity and finishes.
 */
package com.quareza.zhuawawa.splash

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.view.View
import app.base.BaseActivity
import common.ActivityTracker
import app.common.AppUtils
import app.common.SpUtil
import app.common.ToastUtils
import common.UserManager
import config.AppConfig
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.ResetApplication
import com.quareza.zhuawawa.hpage.MainActivity
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.common.CommonApi
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.me.CatchDollAgreeHtmlActivity
import com.quareza.zhuawawa.me.bean.ToptagBean
import com.quareza.zhuawawa.me.bean.WechatBean
import com.quareza.zhuawawa.play.view.ProtocolDialog
import com.tencent.bugly.crashreport.CrashReport
import permission.PermissionUtils
import store.ConfigStore

class SplashActivity : BaseActivity() {
    /**
     * onRequestPermissionsResult compares against this request code; results carrying any other
     * code fall through and are ignored.
     */
    private val storageRequestCode = 0x0001
    private val secondRequestCode = 0x0002
    /**
     * Assigned only in initData when consent is still pending, so it stays null on launches where
     * the gate was already open; onDestroy checks for that null.
     */
    private var protocolDialog: ProtocolDialog? = null
    /**
     * Set only by the multi-choice listener when the first entry is ticked; unticking it later
     * does not reset the field to false.
     */
    private var privacyChecked = false

    override fun initView() {
        setLayoutResId(R.layout.activity_splash)

    }

    override fun onResume() {
        super.onResume()
        // The flag defaults to true when never written. Example: a fresh install without the
        // permission reads true, so !true is false and the dialog branch runs; after "同意" stores
        // false, the gate opens even without the permission.
        if (PermissionUtils.checkPermission(this@SplashActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || !SpUtil.getBooleanOrDefault("isRefuseSecret", true)) {
            // 已获取存储权限或已同意隐私协议
            jump()
        } else {
            protocolDialog!!.setCancelable(false)
            if (protocolDialog != null) {
                // Skipping show() on an already visible dialog keeps repeated resumes, such as
                // returning from the agreement page, from re-showing it.
                if (!protocolDialog!!.isShowing) {
                    protocolDialog!!.setCancelable(false)
                    protocolDialog!!.show()
                }
            }
        }
    }


    /**
     * The screen change does not depend on the network: the tabdot request is only enqueued, and
     * MainActivity opens at once in the same call.
     */
    private fun jump() {
        ActivityTracker.getInstance().track(this)
        if (!AppConfig.ISDEBUG) {
            initBugly()
        }
        // A missing current user is reported with id 0.
        val userId = UserManager.currentUser()?.userId ?: 0
        // All three callbacks are empty, so neither success nor failure of this request changes
        // anything here.
        RetrofitService.createAPI().tabdot(userId)
            .enqueue(object : MyCallback<WechatBean, HttpResult<WechatBean>>() {
                override fun onSuccess(t: WechatBean?) {

                }

                override fun onFailed(error: HttpResult.ErrorCtx) {

                }

                override fun onAutoLogin() {

                }

            })
        // currentActivity() is asserted non-null; finish() right after removes the splash from the
        // back stack.
        openActivity(currentActivity()!!, MainActivity::class.java)
        finish()
    }


    /**
     * Request callbacks arrive asynchronously, so the consent branch below runs before any of
     * these responses are handled.
     */
    override fun initData() {
        super.initData()
        RetrofitService.createAPI()
            .getPicUrl()
            .enqueue(object : MyCallback<ToptagBean, HttpResult<ToptagBean>>() {

                override fun onAutoLogin() {

                }

                override fun onSuccess(t: ToptagBean?) {
                    if (t == null) return
                    val value: String? = t.value
                    // Only a non-null, non-empty value replaces the shared
                    // CommonApi.QI_NIU_BASE_URL; an empty or missing value leaves the previous URL
                    // in place.
                    if (value != null && !value.isEmpty()) {
                        CommonApi.QI_NIU_BASE_URL = value
                    }
                }

                // On failure the base class's progress view is hidden and the server message is
                // toasted only when present; a null error is ignored.
                override fun onFailed(error: HttpResult.ErrorCtx?) {
                    if (error == null) return
                    progressView()!!.visibility = View.GONE
                    if (error.errorMsg != null) {
                        ToastUtils.showToast(error.errorMsg)
                    }
                }

            })

        if ("front/member/tabdotmemberid?dotid=888896".contains("888894") || "front/member/tabdotmemberid?dotid=888896".contains("888890")) {
            RetrofitService.createAPI()
                .getoppoopenpianyixszww()
                .enqueue(object : MyCallback<WechatBean, HttpResult<WechatBean>>() {

                    override fun onAutoLogin() {

                    }

                    override fun onSuccess(t: WechatBean?) {
                        if (t == null) return
                        // The server value is kept as a preference string under this key, so later
                        // reads do not need the request again.
                        ResetApplication.putPrefString("oppo_open_pianyi_xszww", t.value)
                        ConfigStore
                    }

                    override fun onFailed(error: HttpResult.ErrorCtx) {

                    }

                })
        }

        if ("front/member/tabdotmemberid?dotid=888896".contains("888895")) {
            RetrofitService.createAPI()
                .getVivoOpenYinliu()
                .enqueue(object : MyCallback<WechatBean, HttpResult<WechatBean>>() {

                    override fun onAutoLogin() {

                    }

                    override fun onSuccess(t: WechatBean?) {
                        if (t == null) return
                        // Same pattern as the block above, but stored under its own preference
                        // key.
                        ResetApplication.putPrefString("vivo_open_yinliu", t.value)
                        ConfigStore
                    }

                    override fun onFailed(error: HttpResult.ErrorCtx) {

                    }

                })
        }

        if ("front/member/tabdotmemberid?dotid=888896".contains("888890")) {
            RetrofitService.createAPI()
                .getYongjiuDakaiDuihuanHuaweiAndroid()
                .enqueue(object : MyCallback<WechatBean, HttpResult<WechatBean>>() {

                    override fun onAutoLogin() {

                    }

                    override fun onSuccess(t: WechatBean?) {
                        if (t == null) return
                        // Same pattern again, with the value stored under this key.
                        ResetApplication.putPrefString("yongjiu_dakai_duihuan_huawei_android", t.value)
                        ConfigStore
                    }

                    override fun onFailed(error: HttpResult.ErrorCtx) {

                    }

                })
        }

        // 这里执行询问隐私 判断授权情况
        if (PermissionUtils.checkPermission(
                this@SplashActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED && SpUtil.getBooleanOrDefault("isRefuseSecret", true)
        ) {
            // 未获取存储权限

            val privacyAlert = AlertDialog.Builder(this)
            privacyAlert.setTitle("隐私协议")
            privacyAlert.setMessage("根据《常见类型移动互联网应用程序必要个人信息范围规定》，本App属于网络购物类型，主要功能为远程遥控娃娃机抓娃娃，抓中快递到家服务，必要个人信息为：网络访问日志、手机号码、交易信息、用户注册手机号、收货人姓名、收货人地址、联系电话、第三方支付信息、客服沟通记录和内容等。请您在使用我们的服务前仔细阅读《隐私协议》。请您知悉，您同意隐私协议仅代表您已了解应用提供的功能，以及功能运行所需的必要个人信息，并不代表您已同意我们可以收集非必要个人信息，非必要个人信息会根据您使用过程中的授权情况单独征求您的同意。在您同意《隐私协议》后，我们将进行QQSDK、微信sdk、支付宝SDK、MOBSDKShareSDK、友盟SDK、buglySDK等集成SDK的初始化工作，会收集您的Androidid、设备信息、网络状态信息等，sdk详细情况协议中各SDK介绍链接。提醒：要充值抓到才能发货，免费机免费币仅为练习。免费机或免费币抓到的商品属于赠品，不单独发货。收费抓到的商品一件可以付运费发货，两件包邮（偏远地区除外）。")
                .setNeutralButton("隐私协议") { dialog, which ->
                    val intent = Intent(this, CatchDollAgreeHtmlActivity::class.java)
                    startActivity(intent)

                }
                .setPositiveButton("同意") { dialog, which ->
                    SpUtil.putBoolean("isRefuseSecret", false)
                }
                .setNegativeButton("拒绝并退出") { dialog, which ->
                    SpUtil.putBoolean("isRefuseSecret", true)
                    if (!AppConfig.ISDEBUG) {
                        initBugly()
                    }
                    finish()
                }


            val choices = arrayOf("隐私协议", "用户协议")
            val status = booleanArrayOf(false, false, true)
            val privacyChoiceAlert = AlertDialog.Builder(this)
            privacyChoiceAlert.setTitle("隐私协议")
            // Every toggle toasts the entry's label together with its new checked state.
            privacyChoiceAlert.setMultiChoiceItems(choices, status) { dialog, which, isChecked ->
                ToastUtils.showToast("你选择的是" + choices[which] + ":" + isChecked)
                if (which == 0 && isChecked) {
                    privacyChecked = true
                }
            }
                .setPositiveButton("同意协议") { dialog, which ->
                    SpUtil.putBoolean("isRefuseSecret", false)
                }
                .setNegativeButton("拒绝并退出") { dialog, which ->
                    SpUtil.putBoolean("isRefuseSecret", true)
                    if (!AppConfig.ISDEBUG) {
                        initBugly()
                    }
                    finish()
                }

            // The consent choice is made through this dialog: the confirm listener proceeds to the
            // main screen and the cancel listener ends the process.
            protocolDialog = ProtocolDialog(this)
            protocolDialog!!.setConfirmListener(object : ProtocolDialog.ProtocolListener {
                override fun onAction() {
                    // jump finishes the activity, but the preference write below still runs in
                    // this callback, so later launches pass the gate through the false flag.
                    jump()
                    SpUtil.putBoolean("isRefuseSecret", false)
                }
            })

            protocolDialog!!.setCancelListener(object : ProtocolDialog.ProtocolListener {
                override fun onAction() {
                    SpUtil.putBoolean("isRefuseSecret", true)
                    // Declining stores the refusal and ends the whole process; crash reporting is
                    // not set up.
                    System.exit(0)
                }
            })

            if (!protocolDialog!!.isShowing) {
                // A non-cancelable dialog cannot be closed by back press or an outside tap, which
                // forces one of the two listener paths.
                protocolDialog!!.setCancelable(false)
                protocolDialog!!.show()
            }
        } else {
            jump()
        }
    }

    /**
     * Sets up Bugly crash reporting with a strategy that limits uploads by process name, then
     * starts it with the debug flag passed through.
     */
    private fun initBugly() {
        val context = this
        val packageName = context.packageName
        val processName = AppUtils.getProcessName(android.os.Process.myPid())
        val strategy = CrashReport.UserStrategy(context)
        // 仅在主进程上报
        strategy.isUploadProcess = processName == null || processName == packageName
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", AppConfig.ISDEBUG, strategy)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // A grant leads to jump. Both denial branches, with or without a permission rationale, do
        // the same thing: start crash reporting in release builds, open MainActivity directly
        // without the tabdot request, and finish.
        if (requestCode == storageRequestCode) {
            // 判断是否成功获取权限
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 已获取存储权限
                jump()
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (!AppConfig.ISDEBUG) {
                    initBugly()
                }
                openActivity(currentActivity()!!, MainActivity::class.java)
                finish()
            } else {
                if (!AppConfig.ISDEBUG) {
                    initBugly()
                }
                openActivity(currentActivity()!!, MainActivity::class.java)
                finish()
            }
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not stay attached to a window
        // that is going away; it is null when consent was never asked.
        if (protocolDialog != null)
            protocolDialog!!.dismiss()
        super.onDestroy()
    }


}
