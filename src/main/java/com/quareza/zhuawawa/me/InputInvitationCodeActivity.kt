/*
 * Lets a user bind an inviter's numeric code once. initData reads the "bindCode" extra, and a
 * nonzero value means a code is already bound, so the screen shows that code and disables the
 * input and the confirm button. loadInvitationMsg fetches the reward rule text for display. On
 * confirm, the text is checked, parsed to an Int and sent through invitationBind. On success the
 * bindCode field is set, an InvitationSuccessEvent is posted on the default EventBus, and the
 * screen closes.
 */
package com.quareza.zhuawawa.me

import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseActivity
import app.common.AppUtils
import app.common.ToastUtils
import org.greenrobot.eventbus.EventBus
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.me.bean.Empty
import com.quareza.zhuawawa.me.bean.InvitationMsgBean
import event.InvitationSuccessEvent

class InputInvitationCodeActivity : BaseActivity() {
    private var reward: String? = null
    /**
     * Zero means no code is bound yet. Any other value blocks further confirm clicks and is shown
     * in the input.
     */
    private var bindCode = 0
    private fun loadInvitationMsg() {
        RetrofitService.createAPINoCache().invitationMsg()
            .enqueue(object : MyCallback<InvitationMsgBean, HttpResult<InvitationMsgBean>>() {
                // When the server asks for a login, this request disables the input and the
                // confirm button, unlike the bind request below, which opens the login screen.
                override fun onAutoLogin() {
                    val editInvitation = findViewById<EditText>(R.id.edt_input_invitation)
                    editInvitation.isEnabled = false
                    val txtConfirm = findViewById<TextView>(R.id.txt_confirm)
                    txtConfirm.isEnabled = false
                }

                override fun onFailed(errorCtx: HttpResult.ErrorCtx) {
                    if (errorCtx.errorMsg != null) ToastUtils.showToast(errorCtx.errorMsg)
                }

                override fun onSuccess(resultData: InvitationMsgBean) {
                    val invitationParam = resultData.invitationParam
                    reward = invitationParam.reward
                    val rewardRule = invitationParam.rewardRule
                    val msgView = findViewById<TextView>(R.id.txt_invitation_msg)
                    msgView.text = rewardRule
                }
            })
    }

    private fun readBindCode() {
        bindCode = intent.getIntExtra("bindCode", 0)
    }

    private fun setupListeners() {}
    override fun initData() {
        super.initData()

        // 设置标题栏
        val titleTextView = findViewById<TextView>(R.id.txt_title)
        titleTextView.text = "输入邀请码"

        // 标题栏返回键点击事件
        val back = findViewById<ImageView>(R.id.img_back)
        back.setOnClickListener { finish() }

        // 确定点击
        val txtConfirm = R.id.txt_confirm
        findViewById<TextView>(txtConfirm).setOnClickListener {
            if (bindCode != 0) {
                return@setOnClickListener
            }
            val code = findViewById<EditText>(R.id.edt_input_invitation).text.toString()
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast("请输入邀请码")
                return@setOnClickListener
            }
            val trimCode = code.trim()
            // A limit of 9 characters keeps any digit string below Int.MAX_VALUE (999999999 <
            // 2147483647), so toInt cannot overflow.
            if (trimCode.length > 9) {
                ToastUtils.showToast("输入的邀请码过长")
                return@setOnClickListener
            }
            // This local shadows the field; onSuccess copies it into the field through
            // this@InputInvitationCodeActivity.
            var bindCode: Int
            try {
                // Letters make toInt throw, which is caught below as a format error. " 123 "
                // becomes 123, and a leading minus is accepted, so "-5" parses to -5.
                bindCode = trimCode.trim { it <= ' ' }.toInt()
            } catch (e: Exception) {
                ToastUtils.showToast("邀请码格式错误")
                return@setOnClickListener
            }
            RetrofitService.createAPINoCache().invitationBind(bindCode)
                .enqueue(object : MyCallback<Empty, HttpResult<Empty>>() {
                    override fun onAutoLogin() {
                        AppUtils.startLoginActivity(baseContext)
                    }

                    override fun onFailed(errorCtx: HttpResult.ErrorCtx) {
                        if (errorCtx.errorMsg != null) ToastUtils.showToast(errorCtx.errorMsg)
                    }

                    override fun onSuccess(empty: Empty?) {
                        this@InputInvitationCodeActivity.bindCode = bindCode
                        ToastUtils.showToast("绑定邀请码成功！奖励已发放")
                        EventBus.getDefault().post(InvitationSuccessEvent())
                        finish()
                    }
                })
        }
        readBindCode()
        // This runs after the click listener is attached, and the listener reads the field only
        // when clicked, so it sees the code read here.
        if (bindCode != 0) {
            val describe = findViewById<TextView>(R.id.txt_status_describe)
            describe.text = "你已经获得过邀请奖励啦！"
            val editCode = R.id.edt_input_invitation
            findViewById<EditText>(editCode).isEnabled = false
            findViewById<EditText>(editCode).setText(bindCode.toString() + "")
            val msgTextView = findViewById<TextView>(R.id.txt_invitation_msg)
            findViewById<TextView>(txtConfirm).isEnabled = false
        } else findViewById<TextView>(txtConfirm).isEnabled = true
        loadInvitationMsg()
        setupListeners()
    }

    override fun initView() {
        setLayoutResId(R.layout.activity_input_invitation_code)
    }
}
