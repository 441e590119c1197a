/*
 * Binds a phone number to the account. The user enters a number and taps to request an SMS code,
 * which starts a 30-second countdown that keeps the button disabled. The user then submits the
 * number and the code, and a "true" result opens MainActivity. Around each request the inherited
 * progressBar and the mask from maskStub are shown together and hidden together in every callback.
 * The countdown timer is shared by the send handler and onDestroy, which cancels it and clears it
 * to null.
 */
package com.quareza.zhuawawa.login

import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseActivity
import app.common.BackgroundStyler
import app.common.RegexUtils
import common.ScreenUtil
import app.common.ToastUtils
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.hpage.MainActivity
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import org.json.JSONObject

class BindPhoneActivity : BaseActivity() {
    /**
     * The timer runs 30000 ms in total and ticks every 1000 ms. It is nullable so onDestroy can
     * drop it.
     */
    private var countDownTimer: CountDownTimer? = object : CountDownTimer((30 * 1000).toLong(), 1000) {
        override fun onFinish() {
            // Restores the label, clickability and idle colour. The corner radius is 16.3dp
            // converted to pixels, the same as in onTick, so only the colour changes.
            val textView = findViewById<TextView>(R.id.get_verification_code)
            textView.text = resources.getString(R.string.send_yanzheng_code)
            textView.isClickable = true
            BackgroundStyler.applyRoundedBackground(textView, resources.getColor(R.color.miring_focus_border), ScreenUtil.dp2px(this@BindPhoneActivity, 16.3f).toFloat())
        }

        override fun onTick(millisUntilFinished: Long) {
            val textView = findViewById<TextView>(R.id.get_verification_code)
            textView.isClickable = false
            // Integer division truncates, so 29500 ms left shows "29s".
            textView.text = (millisUntilFinished / 1000).toString() + "s"
            BackgroundStyler.applyRoundedBackground(textView, resources.getColor(R.color.main_color), ScreenUtil.dp2px(this@BindPhoneActivity, 16.3f).toFloat())
        }
    }
    /**
     * A ViewStub can be inflated only once, which is why toggleMask falls back to setting its
     * visibility.
     */
    private var maskStub: ViewStub? = null//请求时显示的蒙版

    override fun initView() {
        setLayoutResId(R.layout.activity_bindphone)
    }

    override fun initData() {
        super.initData()
        maskStub = findViewById<ViewStub>(R.id.viewstub_menban)
        findViewById<TextView>(R.id.txt_title).setText("绑定手机号")
        val imgBack = findViewById<ImageView>(R.id.img_back)
        imgBack.setOnClickListener { finish() }

        findViewById<TextView>(R.id.get_verification_code).setOnClickListener { sendSmsCode() }

        // The phone is checked for emptiness and format before the code is checked. Unlike
        // sendSmsCode, this text is not trimmed first.
        findViewById<TextView>(R.id.btn_login).setOnClickListener {
            val phone = findViewById<EditText>(R.id.edt_login_name).text
            val psw = findViewById<EditText>(R.id.edt_login_psw).text
            if (TextUtils.isEmpty(phone.toString())) {
                ToastUtils.showToast(resources.getString(R.string.hint_login_name))
            } else if (!RegexUtils.isPhoneNumber(phone.toString())) {
                ToastUtils.showToast(resources.getString(R.string.act_not_format))
            } else {
                // Only the code text is passed along. submitBindPhone reads both fields again from
                // the views.
                submitWithPassword(psw.toString())
            }
        }
    }

    private fun sendSmsCode() {
        val phone = findViewById<EditText>(R.id.edt_login_name).text
        // The trimmed number is used both for validation and in the request.
        val trimmedPhone = phone.trim()
        if (TextUtils.isEmpty(trimmedPhone.toString())) {
            ToastUtils.showToast(resources.getString(R.string.hint_login_name))
        } else if (!RegexUtils.isPhoneNumber(trimmedPhone.toString())) {
            ToastUtils.showToast(resources.getString(R.string.please_input_correct_phone))
        } else {
            // The countdown starts before the request, so it keeps running and the button stays
            // disabled even if sending fails.
            if (countDownTimer != null) {
                countDownTimer!!.start()
            }
            findViewById<TextView>(R.id.get_verification_code).isClickable = false
            try {
                val jsonObject = JSONObject()
                jsonObject.put("phoneNumber", trimmedPhone.toString())
                jsonObject.put("smsType", "BIND_MOBILE")
                // If progressBar is null, the !! throws, the catch prints the trace, and the
                // request below is still sent.
                progressBar!!.visibility = View.VISIBLE
                toggleMask(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            RetrofitService.createAPINoCache().sendSmsCode(trimmedPhone.toString(), "BIND_MOBILE")
                    .enqueue(object : MyCallback<Any, HttpResult<Any>>() {
                        // Clears the progress bar and mask before handing off to the inherited
                        // autoLogin.
                        override fun onAutoLogin() {
                            progressBar!!.visibility = View.GONE
                            toggleMask(true)
                            autoLogin()
                        }

                        override fun onSuccess(resultData: Any) {
                            progressBar!!.visibility = View.GONE
                            toggleMask(true)
                            ToastUtils.showToast(resources.getString(R.string.get_code_suc))
                        }

                        // A toast appears only when both ctx and its message are non-null;
                        // otherwise the failure passes silently.
                        override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                            progressBar!!.visibility = View.GONE
                            toggleMask(true)
                            if (ctx != null && ctx!!.getErrorMsg() != null) {
                                ToastUtils.showToast(ctx!!.getErrorMsg())
                            }
                        }
                    })
        }
    }


    /**
     * Passing false shows the mask and passing true hides it. The first show inflates the stub. A
     * later inflate throws because the stub has already been replaced, so the catch sets the
     * stub's visibility, which ViewStub forwards to the inflated view.
     */
    private fun toggleMask(isVisible: Boolean) {
        if (!isVisible) {
            try {
                if (maskStub != null) {
                    maskStub!!.inflate()
                }
            } catch (e: Exception) {
                if (maskStub != null) {
                    maskStub!!.visibility = View.VISIBLE
                }
            }

        } else {
            // INVISIBLE keeps the mask's layout space, unlike GONE.
            if (maskStub != null) maskStub!!.visibility = View.INVISIBLE
        }
    }

    /**
     * pwd is the verification-code field; it must be non-empty and all digits.
     */
    private fun submitWithPassword(pwd: String) {

        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(resources.getString(R.string.input_pwd))
        } else {
            if (RegexUtils.isDigits(pwd)) {
                submitBindPhone()
            } else {
                ToastUtils.showToast(resources.getString(R.string.yanzheng_not_format))
            }
        }
    }

    private fun submitBindPhone() {
        progressBar?.visibility = View.VISIBLE
        toggleMask(false)
        RetrofitService.createAPI().bindPhone(findViewById<EditText>(R.id.edt_login_name).text.toString(), findViewById<EditText>(R.id.edt_login_psw).text.toString()).enqueue(object : MyCallback<Any, HttpResult<Any>>() {
            // Unlike sendSmsCode's callback, this one only clears the progress bar and mask and
            // does not call autoLogin.
            override fun onAutoLogin() {
                progressBar?.visibility = View.GONE
                toggleMask(true)
            }

            override fun onSuccess(resultData: Any) {
                progressBar?.visibility = View.GONE
                toggleMask(true)
                // Success requires the result's string form to be exactly "true", for example
                // Boolean true or the string "true". Anything else shows the failure toast.
                if (("true") == resultData.toString()) {
                    // finish() removes this screen, so pressing back from MainActivity does not
                    // return here.
                    openActivity(activity!!, MainActivity::class.java)
                    finish()
                } else {
                    ToastUtils.showToast("绑定手机号失败！")
                }
                Log.i("test", "resultData: " + resultData)
            }

            override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                progressBar?.visibility = View.GONE
                toggleMask(true)
                // The same fixed message is shown whatever ctx contains.
                ToastUtils.showToast("绑定手机号失败！")
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick and onFinish from calling findViewById on a destroyed activity,
        // and setting the timer to null keeps the send handler's null check from starting it
        // again.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }
}
