/*
 * Registers a phone-number account using an SMS verification code. initData wires the views. The
 * code button checks the phone number before it requests a code, and it starts a 50-second
 * countdown only after that request succeeds. doRegister checks the account, password and code
 * fields locally, then submits them with the button disabled. On success it opens the login screen
 * and finishes. On failure it re-enables the button. onDestroy cancels the countdown timer.
 */
package com.quareza.zhuawawa.register

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import app.base.BaseActivity
import app.common.RegexUtils
import app.common.ViewUtils
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.login.LoginActivity
import com.quareza.zhuawawa.me.CatchDollAgreeHtmlActivity
import kotlinx.android.synthetic.main.activity_register_layout.*

class RegisterActivity : BaseActivity() {

    private val logTag: String = "RegisterActivity"
    // Starts as true. Each tap of fl_show_psw replaces it with the value returned by
    // ViewUtils.togglePasswordVisibility, and that value picks the eye icon.
    private var passwordVisible: Boolean? = true

    // Countdown shown on the "get code" button after a code was sent
    private var countDownTimer: CountDownTimer? =
        object : CountDownTimer(50 * 1000.toLong(),
            (1 * 1000).toLong()
        ) {
            // Runs once the 50 seconds run out, restoring the button label and making the button
            // clickable again.
            override fun onFinish() {
                txt_get_code.text = resources.getString(R.string.send_yanzheng_code)
                txt_get_code.isClickable = true
            }

            // Ticks every second. For example, 49,500 ms remaining shows "49s", because integer
            // division drops the fraction. Clickability is turned off on every tick, so the button
            // cannot be pressed during the countdown.
            override fun onTick(millisUntilFinished: Long) {
                txt_get_code.isClickable = false
                txt_get_code.text = (millisUntilFinished / 1000).toString() + "s"
            }
        }

    // initViews runs after super.initData, so the listeners are attached through the base class's
    // initialisation path.
    override fun initData() {
        super.initData()
        this.initViews()
    }

    // Cancelling here stops later ticks from writing to the views of a destroyed activity.
    override fun onDestroy() {
        super.onDestroy()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        if (countDownTimer != null) {
            countDownTimer = null
        }

    }

    private var verifyCode: String? = null

    // Only hands the layout id to the base class, which inflates it.
    override fun initView() {
        setLayoutResId(R.layout.activity_register_layout)
    }


    private fun initViews() {
        iv_mine_back.setOnClickListener {
            finish()
        }
        tv_mine_title.text = resources.getString(R.string.btn_quick_register)
        mine_tv_loginout.text = ""
        btn_register.setOnClickListener {
            doRegister()
        }
        // An empty phone number shows please_input_act, and a number failing
        // RegexUtils.isPhoneNumber shows please_input_correct_phone. Only a number that passes
        // both checks is sent.
        txt_get_code.setOnClickListener {
            val phone = edt_register_name.text
            if (phone == null || TextUtils.isEmpty(phone)) {
                val phoneEmpty = resources.getString(R.string.please_input_act)
                showToast(phoneEmpty)
                return@setOnClickListener
            }

            if (!RegexUtils.isPhoneNumber(phone.toString())) {
                showToast(resources.getString(R.string.please_input_correct_phone))
                return@setOnClickListener
            }

            sendVerifyCode(phone)
        }
        fl_show_psw.setOnClickListener {
            this.passwordVisible = ViewUtils.togglePasswordVisibility(this.passwordVisible!!, edt_register_psw)
            if (this.passwordVisible!!) {
                img_show_psw.setImageResource(R.mipmap.ic_login_68px_eye)
            } else {
                img_show_psw.setImageResource(R.mipmap.login_hide)
            }

        }

        txt_user_agreement.setOnClickListener {
            openActivity(this, CatchDollAgreeHtmlActivity::class.java)
        }
    }

    // The loading bar is shown before the request and hidden in both callbacks. On failure nothing
    // else happens, so the button stays clickable and no countdown starts.
    private fun sendVerifyCode(editable: Editable) {
        showLoading()
        RetrofitService.createAPINoCache().sendSmsCode(editable.toString(), "CREATE_USER")
            .enqueue(object :
                MyCallback<Any, HttpResult<Any>>() {
                override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                    hideLoading()
                }

                override fun onSuccess(any: Any?) {
                    hideLoading()
                    countDownTimer?.start()
                    showToast(resources.getString(R.string.get_code_suc))
                }

                // Left empty for both requests in this activity.
                override fun onAutoLogin() {

                }
            })

    }

    // Fields are checked in this order: account, password, code. The first empty one shows a toast
    // and stops. The account is only checked for emptiness here, not for phone format.
    private fun doRegister() {

        val edt_register_name = findViewById<EditText>(R.id.edt_register_name)
        val edt_register_psw = findViewById<EditText>(R.id.edt_register_psw)
        val edt_register_codeOrPsw = findViewById<EditText>(R.id.edt_register_codeOrPsw)
        val account = edt_register_name.text
        if (account == null || TextUtils.isEmpty(account)) {
            val phoneEmpty = resources.getString(R.string.please_input_correct_phone)
            showToast(phoneEmpty)
            return
        }
        val password = edt_register_psw.text
        if (password == null || TextUtils.isEmpty(password)) {
            val pwdEmpty = resources.getString(R.string.please_input_correct_pwd)
            showToast(pwdEmpty)
            return
        }
        val code = edt_register_codeOrPsw.text.toString()
        if (TextUtils.isEmpty(code)) {
            val codeEmpty = resources.getString(R.string.please_input_code)
            showToast(codeEmpty)
            return
        }
        // The local comparison only runs when verifyCode is non-empty. Otherwise the typed code
        // goes straight to the server.
        if (!TextUtils.isEmpty(verifyCode) && !verifyCode!!.equals(code.toString())) {
            val codeError = resources.getString(R.string.identify_error)
            showToast(codeError)
            return
        }
        // Blocks duplicate submissions while the request is in flight. Only onFailed re-enables
        // it, because success finishes the activity.
        btn_register.isClickable = false
        RetrofitService.createAPINoCache()
            .register(
                account.toString(),
                code,
                password.toString(),
                "MOBILE"
            )
            .enqueue(object :
                MyCallback<Any, HttpResult<Any>>() {

                override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                    btn_register.isClickable = true
                }

                override fun onSuccess(any: Any?) {
                    showToast(resources.getString(R.string.register_suc))
                    openActivity(this@RegisterActivity,LoginActivity::class.java)
                    finish()
                }

                override fun onAutoLogin() {
                }
            })
    }

    // getLoadingBar is force-unwrapped, so a null from the base class throws here.
    fun showLoading() {
        getLoadingBar()!!.visibility = View.VISIBLE
    }

    fun hideLoading() {
        getLoadingBar()!!.visibility = View.GONE
    }


}
