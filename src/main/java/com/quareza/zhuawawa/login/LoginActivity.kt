/*
 * Signs a user in by phone or account with either a one-time SMS code (the default) or a password,
 * switched by a toggle button. The dynamicLogin flag, set by that toggle, decides which check
 * checkPasswordAndLogin applies and which login type performLogin sends; both modes read the
 * credential from the same field. Requesting a code first checks the phone number and a challenge
 * answer, then starts a 60-second countdown that locks the request button. A login request shows
 * the progress bar and mask and disables the login button until a callback restores them or opens
 * MainActivity.
 */
package com.quareza.zhuawawa.login

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import app.base.BaseActivity
import app.common.BackgroundStyler
import app.common.RegexUtils
import common.ScreenUtil
import app.common.ToastUtils
import common.UserManager
import app.common.ViewUtils
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.hpage.MainActivity
import com.quareza.zhuawawa.hpage.bean.PersonalBean
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.splash.LoginListActiviy
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONObject

class LoginActivity : BaseActivity() {
    /**
     * Looked up in initData and inflated on first use by setMaskVisible.
     */
    private var viewStubMenban: ViewStub? = null
    /**
     * True selects SMS-code login, false password login; only the mode toggle changes it.
     */
    private var dynamicLogin = true
    /**
     * Starts true; each tap on the eye icon replaces it with the state returned by
     * ViewUtils.togglePasswordVisibility.
     */
    private var passwordVisible: Boolean? = true
    /**
     * Mirrors the save-password checkbox; read only after a successful password login.
     */
    private var savePassword: Boolean? = true

    fun hideLoading(){
        findProgressBar()!!.visibility = View.GONE
    }
    override fun initData() {
        super.initData()
        viewStubMenban = findViewById<ViewStub>(R.id.viewstub_menban)
        initTitleAndBack()
        login_img_show_psw.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                passwordVisible = ViewUtils.togglePasswordVisibility(passwordVisible!!, edt_login_psw)
                // The open-eye icon marks the visible state, the hide icon the masked one.
                if(passwordVisible!!) {
                    login_img_show_psw.setImageResource(R.mipmap.ic_login_68px_eye)
                }
                else {
                    login_img_show_psw.setImageResource(R.mipmap.login_hide)
                }
            }
        })

        get_verification_code.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // The extra field is shown before validation, so it appears even when the code
                // request is rejected.
                ll_login_mima.visibility = View.VISIBLE
                sendVerificationCode()
            }
        })
        edt_login_mima.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                val newPassword = edt_login_mima.text.toString()
                // The button label changes only on an IME action: a non-empty value selects the
                // longer label, an empty one the plain login label.
                if (newPassword!= null && newPassword.length > 0) {
                    btn_login.text = "登录并设置密码"
                } else {
                    btn_login.text = "登录"
                }
                return false
            }
        })
        save_pwd_btn.setOnCheckedChangeListener { _, isChecked ->
            savePassword = isChecked
        }
        btn_login.setOnClickListener(View.OnClickListener {
            val edtLoginName = edt_login_name.text
            val edtLoginPsw = edt_login_psw.text
            // Runs before the account checks and in both modes, so a 5-character code or password
            // is rejected first.
            if(edtLoginPsw!= null && edtLoginPsw.length<6) {
                ToastUtils.showToast("至少输入6位密码")
                return@OnClickListener
            }
            if (TextUtils.isEmpty(edtLoginName.toString())) {
                ToastUtils.showToast(resources.getString(R.string.hint_login_name))
                return@OnClickListener
            } else if (!RegexUtils.isPhoneNumber(edtLoginName.toString())) {
                if (!RegexUtils.isValidAccount(edtLoginName.toString())) {
                    ToastUtils.showToast(resources.getString(R.string.act_not_format))
                } else {
                    checkPasswordAndLogin(edtLoginPsw.toString())
                }
            } else {
                checkPasswordAndLogin(edtLoginPsw.toString())
            }
        })

        btn_qiehuan.setOnClickListener(View.OnClickListener {
            // The label text, not dynamicLogin, picks the direction; each branch sets label,
            // toggle text, code button, extra field and flag together so they stay in step.
            if(lab2.text.equals("验证码")) {
                lab2.text = "输入密码"
                btn_qiehuan.text = "切换为验证码登录"
                get_verification_code.visibility = View.GONE
                btn_login.text = "登录"
                dynamicLogin = false
                ll_login_mima.visibility = View.GONE
            } else {
                lab2.text = "验证码"
                btn_qiehuan.text = "切换为密码登录"
                get_verification_code.visibility = View.VISIBLE
                ll_login_mima.visibility = View.VISIBLE
                btn_login.text = "登录"
                dynamicLogin = true
            }
        })
    }

    private fun initTitleAndBack() {
        txt_title.text = resources.getString(R.string.mobil_login)
        // The back arrow and the system back key both finish this screen and open
        // LoginListActiviy.
        img_back.setOnClickListener {
            finish()
            openActivity(this@LoginActivity, LoginListActiviy::class.java)
        }
    }

    override fun initView() {
        setLayoutResId(R.layout.activity_login)
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks, e.g. 45300 ms left shows 45s. Ticks keep the code
     * button unclickable and in main_color; finishing restores the send label, clickability and
     * the focus-border colour. Started by sendVerificationCode, cancelled and cleared in
     * onDestroy.
     */
    private var countDownTimer :CountDownTimer? = object :CountDownTimer(60000,1000){
        override fun onFinish() {
            get_verification_code.text =resources.getString(R.string.send_yanzheng_code)
            get_verification_code.setClickable(true)
            BackgroundStyler.applyRoundedBackground(get_verification_code, resources.getColor(R.color.miring_focus_border), ScreenUtil.dp2px(this@LoginActivity,16.3f)*1.0f)
        }
        override fun onTick(millisUntilFinished: Long) {
            get_verification_code.setClickable(false)
            get_verification_code.text = "${millisUntilFinished / 1000}s"
            BackgroundStyler.applyRoundedBackground(get_verification_code, resources.getColor(R.color.main_color), ScreenUtil.dp2px(this@LoginActivity,16.3f)*1.0f)
        }
    }
    private fun sendVerificationCode() {
        var phone: CharSequence? = null
        val edtLoginName = edt_login_name.text
        phone = edtLoginName.trim()
        if (TextUtils.isEmpty(phone.toString())) {
            ToastUtils.showToast(resources.getString(R.string.hint_login_name))
            return
        } else {
            if (!RegexUtils.isPhoneNumber(phone.toString())) {
                ToastUtils.showToast(resources.getString(R.string.please_input_correct_phone))
                return
            }
        }

        val edtQuestion = edt_login_question.text
        val questionTrim = edtQuestion.trim()
        if(TextUtils.isEmpty(questionTrim.toString())) {
            ToastUtils.showToast("请答问题")
            return
        }
        // The first character of the trimmed answer must equal the second character of the trimmed
        // phone, e.g. a phone beginning 13 needs an answer beginning with 3.
        if(phone[1] != questionTrim[0]) {
            ToastUtils.showToast("请输入手机号中第二个数字")
            return
        }
        // The countdown and locked button start before the request, and a failed request leaves
        // them running, so a new code can be asked for only after the timer finishes.
        countDownTimer?.let { it.start() }
        get_verification_code.setClickable(false)

        try {
            val jsonObject = JSONObject()
            jsonObject.put("phoneNumber", phone.toString())
            jsonObject.put("smsType", "LOGIN")
            findProgressBar()!!.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Sends the phone with type LOGIN; either callback hides the progress bar, and a failure
        // toasts the server message when one is present.
        RetrofitService.createAPINoCache()
            .sendSmsCode(phone.toString(), "LOGIN")
            .enqueue(object : MyCallback<Any, HttpResult<Any>>() {
                override fun onSuccess(result: Any?) {
                    findProgressBar()!!.visibility = View.GONE
                    ToastUtils.showToast(resources.getString(R.string.get_code_suc))
                }
                override fun onAutoLogin() {}
                override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                    findProgressBar()!!.visibility = View.GONE
                    if(ctx!=null && ctx.errorMsg != null) {
                        ToastUtils.showToast(ctx?.errorMsg)
                    }
                }
            })
    }
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        openActivity(this@LoginActivity, LoginListActiviy::class.java)
    }

    /**
     * Passing false shows the mask, true hides it. The first show inflates the stub; a later
     * inflate throws because the stub has left its parent, so the catch falls back to
     * setVisibility, which a ViewStub forwards to its inflated view.
     */
    private fun setMaskVisible(b: Boolean) {
        if(!b) {
            try {
                viewStubMenban?.inflate()
            } catch (exception:Exception) {
                viewStubMenban?.visibility = View.VISIBLE
            }
        } else {
            viewStubMenban?.visibility = View.INVISIBLE
        }
    }

    /**
     * 校验密码或验证码格式，通过后登录
     */
    fun checkPasswordAndLogin(password: String): Unit {
        // 密码不能为空
        if (TextUtils.isEmpty(password)) {
            // Empty input gets a mode-specific toast and nothing is sent.
            if(dynamicLogin) {
                ToastUtils.showToast(resources.getString(R.string.input_pwd))
            } else {
                ToastUtils.showToast(resources.getString(R.string.please_input_correct_pwd))
            }
        }
        else {
            // Password mode checks the text with the account-format rule, code mode requires
            // digits only; passing either leads to performLogin.
            if(!dynamicLogin) {
                if (!RegexUtils.isValidAccount(password)) {
                    ToastUtils.showToast(resources.getString(R.string.pwd_not_format))
                    return
                }
                performLogin()
            } else {
                if (!RegexUtils.isDigits(password)) {
                    ToastUtils.showToast(resources.getString(R.string.yanzheng_not_format))
                    return
                }
                performLogin()
            }
        }
    }
    fun performLogin() {
        val requestBodyContent = JSONObject()
        val account = edt_login_name.text.toString()
        requestBodyContent.put("account", edt_login_name.text.toString())
        // Both modes send the same field's text as credential; only loginType differs, DYNAMIC by
        // default and PWD in password mode. The fourth login argument is the edt_login_mima text,
        // which may be empty.
        val credential : String
        var loginType : String = "DYNAMIC"
        if (dynamicLogin) {
            credential = edt_login_psw.text.toString()
            requestBodyContent.put("loginType", "DYNAMIC")
            requestBodyContent.put("dynamicCode", edt_login_psw.text.toString())
        } else {
            credential = edt_login_psw.text.toString()
            requestBodyContent.put("loginType", "PWD")
            requestBodyContent.put("password", edt_login_psw.text.toString())
            loginType = "PWD"
        }

        // Progress bar, mask and a disabled login button block repeat submissions until a callback
        // answers.
        findProgressBar()!!.visibility = View.VISIBLE
        setMaskVisible(false)
        btn_login.setClickable(false)
        RetrofitService.createAPINoCache()
            .login(account, loginType, credential,
                edt_login_mima.text.toString()
            )
            .enqueue(object : MyCallback<PersonalBean, HttpResult<PersonalBean>>() {
                override fun onSuccess(result: PersonalBean?) {
                    setMaskVisible(true)
                    hideLoading()
                    UserManager.saveUserInfo(result!!)
                    // Only password logins are stored, and only while save-password is ticked;
                    // one-time codes are not.
                    if(!dynamicLogin && savePassword!!)
                    {
                        UserManager.saveLoginInfo(
                            edt_login_name.text.toString(),edt_login_psw.text.toString()
                        )
                    }
                    // The login button is not re-enabled on success because the activity finishes
                    // after opening MainActivity.
                    openActivity(this@LoginActivity, MainActivity::class.java)
                    finish()
                }
                override fun onAutoLogin() {}
                override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                    hideLoading()
                    setMaskVisible(true)
                    if(ctx!=null && ctx.errorMsg != null) {
                        ToastUtils.showToast(ctx?.errorMsg)
                    }
                    // Only the failure path re-enables the login button so the user can retry.
                    btn_login.setClickable(true)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling the field after cancel makes any later countDownTimer?.let skip starting it.
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
    }
}
