/*
 * Runs the login-choice screen. Phone, WeChat and QQ login stay blocked until both the
 * user-agreement toggle and the privacy toggle are on. A WeChat or QQ tap shows a progress bar and
 * a mask and disables the login buttons, then hands off to SocialLoginHelper. Its success callback
 * sends the platform identity to the backend's thirdLogin call, saves the returned user, and then
 * either opens MainActivity or, for QQ, checks whether a phone is bound. The field loginPlatform
 * is set inside that callback and read later by the back-key handler and the request callback;
 * every view lookup goes through a per-activity cache.
 */
package com.quareza.zhuawawa.splash

import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseActivity
import cn.sharesdk.framework.Platform
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.hpage.MainActivity
import com.quareza.zhuawawa.hpage.bean.PersonalBean
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.login.BindPhoneActivity
import com.quareza.zhuawawa.login.LoginActivity
import com.quareza.zhuawawa.me.CatchDollAgreeHtmlActivity
import com.quareza.zhuawawa.me.CatchDollAgreeOfUserActivity
import com.mob.MobSDK
import app.common.DebugLog
import app.common.SocialLoginHelper
import app.common.ToastUtils
import common.UserManager

/**
 * Subclasses BaseActivity, which provides findProgressBar, openActivity and notifyAppReset and
 * drives the initView and initData hooks overridden here.
 */
class LoginListActiviy : BaseActivity() {

    /**
     * Login proceeds only when this and privacyAgreed are both true; each agreement button flips
     * its own flag, and both start false on every new instance.
     */
    private var userAgreed = false
    private var privacyAgreed = false
    /**
     * Mask stub; it is inflated on first use, and after that only its visibility is changed.
     */
    private var menbanStub: ViewStub? = null
    /**
     * Set to "WX" or "QQ" only inside the social login success callback; it stays empty until
     * then.
     */
    private var loginPlatform = ""
    private var shareHelper: SocialLoginHelper? = null

    override fun initData() {
        super.initData()
        // Reports a granted privacy-policy result to MobSDK before initShareSDK creates the login
        // helper.
        MobSDK.submitPolicyGrantResult(true)
        menbanStub = findViewById(R.id.viewstub_menban)
        initShareSDK()
        // The !! throws if BaseActivity has no progress bar to return.
        findProgressBar()!!.indeterminateDrawable =
            resources.getDrawable(R.drawable.rotate_anim1)
        (getViewById(R.id.mobil_login_btn) as TextView).setOnClickListener { v: View ->
            if (userAgreed && privacyAgreed) {
                // Finishing here means this screen is not under LoginActivity in the back stack.
                openActivity(this@LoginListActiviy, LoginActivity::class.java)
                finish()
            } else
                ToastUtils.showToast("请仔细阅读协议，并接受协议")
        }

        (getViewById(R.id.wechat_login_btn) as TextView).setOnClickListener { v: View ->
            if (userAgreed && privacyAgreed) {
                // Progress, mask and disabled buttons are undone only by the helper's failure or
                // cancel callbacks or by the backend request callbacks.
                findProgressBar()?.visibility = View.VISIBLE
                runOnUiThread { setLoginButtonsClickable(false) }
                setLoadingVisible(false)
                shareHelper!!.login(this, Wechat.NAME)

            } else
                ToastUtils.showToast("请仔细阅读协议，并接受协议")
        }

        (getViewById(R.id.qq_login_btn) as TextView).setOnClickListener { v: View ->
            if (userAgreed && privacyAgreed) {
                findProgressBar()?.visibility = View.VISIBLE
                setLoadingVisible(false)
                runOnUiThread { setLoginButtonsClickable(false) }
                shareHelper!!.login(this, QQ.NAME)
            } else
                ToastUtils.showToast("请仔细阅读协议，并接受协议")
        }
        (getViewById(R.id.tongyi_btn) as TextView).setOnClickListener { v: View? ->
            val drawableLeft = resources.getDrawable(R.drawable.ic_agree)
            // setCompoundDrawables draws nothing for a drawable whose bounds are empty, so both
            // icons get bounds equal to their minimum size.
            drawableLeft.setBounds(
                0, 0, drawableLeft.minimumWidth, drawableLeft
                    .minimumHeight
            )
            val uncheckedDrawableLeft = resources.getDrawable(
                R.drawable.unchecked_bg
            )
            uncheckedDrawableLeft.setBounds(0, 0, uncheckedDrawableLeft.minimumWidth, uncheckedDrawableLeft.minimumHeight)
            // Each tap flips the flag and swaps both the label and the left icon, so the text and
            // the icon always match userAgreed.
            if (userAgreed) {
                userAgreed = false
                (getViewById(R.id.tongyi_btn) as TextView).text = "请点击接受用户协议"
                (getViewById(R.id.tongyi_btn) as TextView).setCompoundDrawables(
                    uncheckedDrawableLeft, null, null,
                    null
                )
            } else {
                userAgreed = true
                (getViewById(R.id.tongyi_btn) as TextView).text = "我已接受用户协议"
                (getViewById(R.id.tongyi_btn) as TextView).setCompoundDrawables(
                    drawableLeft, null, null,
                    null
                )
            }
        }
        (getViewById(R.id.tongyiyinsi_btn) as TextView).setOnClickListener { v: View? ->
            val drawableLeft = resources.getDrawable(R.drawable.ic_agree)
            drawableLeft.setBounds(
                0, 0, drawableLeft.minimumWidth, drawableLeft
                    .minimumHeight
            )
            val uncheckedDrawableLeft = resources.getDrawable(
                R.drawable.unchecked_bg
            )
            uncheckedDrawableLeft.setBounds(0, 0, uncheckedDrawableLeft.minimumWidth, uncheckedDrawableLeft.minimumHeight)
            // Works like the user-agreement toggle, but changes only privacyAgreed and its own
            // button.
            if (privacyAgreed) {
                privacyAgreed = false
                (getViewById(R.id.tongyiyinsi_btn) as TextView).text = "请点击接受隐私协议"
                (getViewById(R.id.tongyiyinsi_btn) as TextView).setCompoundDrawables(
                    uncheckedDrawableLeft, null, null,
                    null
                )
            } else {
                privacyAgreed = true
                (getViewById(R.id.tongyiyinsi_btn) as TextView).text = "我已接受隐私协议"
                (getViewById(R.id.tongyiyinsi_btn) as TextView).setCompoundDrawables(
                    drawableLeft, null, null,
                    null
                )
            }
        }
        (getViewById(R.id.user_protocol_btn) as TextView).setOnClickListener { v: View? ->
            openActivity(this@LoginListActiviy, CatchDollAgreeOfUserActivity::class.java)
            // Finishing drops this instance, so a screen created later starts with both agreement
            // flags false again.
            finish()
        }
        (getViewById(R.id.yinsi_protocol_btn) as TextView).setOnClickListener { v: View? ->
            openActivity(this@LoginListActiviy, CatchDollAgreeHtmlActivity::class.java)
            finish()
        }

        // heightPixels counts physical pixels, not dp. For example, a 480-pixel-tall display gets
        // the icon row collapsed to height 0, while a display 600 pixels or taller leaves it
        // alone.
        val screenHeight = resources.displayMetrics.heightPixels

        // hide the icon row on very short screens
        val layoutParams = (getViewById(R.id.ll_tubiao) as LinearLayout).layoutParams
        if (screenHeight < 600) {
            layoutParams.height = 0
            (getViewById(R.id.ll_tubiao) as LinearLayout).layoutParams = layoutParams
        }

    }

    /**
     * Supplies the layout resource that BaseActivity inflates for this screen.
     */
    override fun initView() {
        setLayoutResId(R.layout.activity_login_list)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is intercepted only after a QQ login has set loginPlatform; notifyAppReset then
            // runs and the key is consumed. All other keys, and back in every other case, go to
            // the default handling.
            if (loginPlatform == "QQ") {
                notifyAppReset()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Touches only the three login buttons; the agreement and protocol buttons stay clickable.
     */
    private fun setLoginButtonsClickable(clickable: Boolean) {
        (getViewById(R.id.wechat_login_btn) as TextView).isClickable = clickable
        (getViewById(R.id.mobil_login_btn) as TextView).isClickable = clickable
        (getViewById(R.id.qq_login_btn) as TextView).isClickable = clickable
    }

    // false shows the mask stub, true hides it again after a short delay
    private fun setLoadingVisible(visible: Boolean) {
        // true posts the hide 50 ms later on the decor view and uses INVISIBLE rather than GONE;
        // false inflates the stub.
        if (visible) {
            window.decorView.postDelayed({
                menbanStub?.visibility = View.INVISIBLE
            }, 50L)
        } else {
            try {
                // A ViewStub can be inflated only once, so any later call throws. The catch then
                // sets VISIBLE, which, after inflation, the stub passes on to the inflated view.
                menbanStub?.inflate()
            } catch (ex: Exception) {
                menbanStub?.visibility = View.VISIBLE
            }
        }
    }

    private fun initShareSDK() {
        // One helper per initData call; every outcome of a social login comes back through the
        // callback registered below.
        shareHelper = SocialLoginHelper()
        shareHelper?.setLoginCallback(object : SocialLoginHelper.LoginCallback {
            override fun onSuccess(platform: Platform) {
                Log.i("test", "$platform//")
                // The user id, name, icon and gender are read from the platform's local database
                // after authorization; gender and exportData are only logged.
                val userId = platform.db.userId
                val userName = platform.db.userName//获取名称
                val headImage = platform.db.userIcon
                val gender = platform.db.userGender
                val exportData = platform.db.exportData()

                DebugLog.logError("userId==$userId")
                DebugLog.logError("userName==$userName")
                DebugLog.logError("gender==$gender")
                DebugLog.logError("headImage==$headImage")
                DebugLog.logError("exportData==$exportData")



                // Only WeChat supplies a unionid, read from the db key "unionid". QQ sends an
                // empty string. A platform that matches neither also sends an empty string and
                // leaves loginPlatform at its earlier value, which starts empty.
                val unionid: String
                when {
                    platform.db.platformNname == Wechat.NAME -> {
                        loginPlatform = "WX"
                        unionid = platform.db.get("unionid")
                    }
                    platform.db.platformNname == QQ.NAME -> {
                        loginPlatform = "QQ"
                        unionid = ""
                    }
                    else -> unionid = ""
                }
                DebugLog.logError("unionid==$unionid")

                // Uses the no-cache API. Arguments are passed by position: unionid, third-party
                // user id, platform tag, avatar URL, display name.
                RetrofitService.createAPINoCache().thirdLogin(
                    unionid,
                    userId,
                    loginPlatform,
                    headImage,
                    userName
                )
                    .enqueue(
                        object :
                            MyCallback<PersonalBean, HttpResult<PersonalBean>>() {
                            // Re-enables only the buttons; the progress bar and the mask are left
                            // as they are on this path.
                            override fun onAutoLogin() {
                                runOnUiThread {
                                    setLoginButtonsClickable(true)
                                }
                            }

                            override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                                // The server message is shown only when one is present; the
                                // loading state is undone either way.
                                if (ctx != null && ctx.errorMsg != null)
                                    ToastUtils.showToast(ctx.errorMsg)
                                findProgressBar()?.visibility = View.GONE
                                setLoadingVisible(true)
                                runOnUiThread { setLoginButtonsClickable(true) }
                            }

                            override fun onSuccess(bean: PersonalBean?) {
                                // The !! throws if the response body is null.
                                UserManager.saveUserInfo(bean!!)
                                findProgressBar()?.visibility = View.GONE
                                setLoadingVisible(true)
                                // For QQ, the platform user id becomes the third-party id for the
                                // binding check, and this screen stays open. For WeChat,
                                // MainActivity opens and this screen finishes.
                                if (loginPlatform == "QQ") {
                                    checkBindPhone(loginPlatform, userId)
                                } else {
                                    openActivity(
                                        this@LoginListActiviy,
                                        MainActivity::class.java
                                    )
                                    finish()
                                }
                            }
                        })

            }

            // Failure and cancel both undo the loading state in the same way; a failure is only
            // logged and shows no toast.
            override fun onFailure(platform: Platform, throwable: Throwable) {
                Log.i(
                    "test",
                    "info: ${throwable.message}// ${throwable.cause} // $throwable"
                )
                findProgressBar()?.visibility = View.GONE
                setLoadingVisible(true)
                runOnUiThread { setLoginButtonsClickable(true) }
            }

            override fun onCancel() {
                findProgressBar()?.visibility = View.GONE
                setLoadingVisible(true)
                runOnUiThread { setLoginButtonsClickable(true) }
            }
        })
    }

    private fun checkBindPhone(loginPlatform: String, thirdPartyId: String) {
        RetrofitService.createAPI().isBindPhone(
            thirdPartyId,
            loginPlatform
        ).enqueue(object : MyCallback<Any, HttpResult<Any>>() {
            // On every path of this request the progress bar is not touched, because onSuccess of
            // thirdLogin has already hidden it.
            override fun onAutoLogin() {
                runOnUiThread { setLoginButtonsClickable(true) }
            }

            override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                ToastUtils.showToast("请求出错！")
                runOnUiThread { setLoginButtonsClickable(true) }
            }

            override fun onSuccess(response: Any?) {
                // The body is compared through toString, so a boolean false or the string "false"
                // opens BindPhoneActivity. Anything else, including a null body, which prints as
                // "null", opens MainActivity. Neither branch finishes this screen.
                if ("false" == response.toString()) {
                    openActivity(this@LoginListActiviy, BindPhoneActivity::class.java)
                } else {
                    openActivity(this@LoginListActiviy, MainActivity::class.java)
                }
            }
        })
    }

    /**
     * Only found views are cached, so an id with no view is looked up again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    fun getViewById(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }


}
