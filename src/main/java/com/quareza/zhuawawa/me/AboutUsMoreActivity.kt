/*
 * A feedback form: the user picks a category from a bottom dialog, types a message and a phone
 * number or email, and submits them to the server through the advice call. initView only supplies
 * the layout, and initData fills in the title bar and wires the selector and submit clicks. The
 * click handlers live in the companion object and receive the activity explicitly. They share the
 * activity's bottomDialog: the selector shows it, a case row hides it and writes the chosen label
 * into select_resource, and submit reads that label back to work out the message type. onDestroy
 * dismisses the dialog.
 */
package com.quareza.zhuawawa.me

import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import app.base.BaseActivity
import common.ScreenUtil
import app.common.ToastUtils
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback

class AboutUsMoreActivity : BaseActivity() {

    private var popupWindow: PopupWindow? = null
    /**
     * Created on the first showCaseDialog call and reused after that. Choosing a case only hides
     * it, so it can be shown again; onDestroy dismisses it and clears the reference.
     */
    private var bottomDialog: Dialog? = null

    /**
     * Both case rows share this one listener, and onCaseItemClick tells them apart by view id.
     */
    private val caseClickListener = View.OnClickListener { view -> onCaseItemClick(this@AboutUsMoreActivity, view) }

    private fun bindClickListeners() {
        val activity = this@AboutUsMoreActivity
        findViewById<TextView>(R.id.select_resource).setOnClickListener { view ->
            onSelectResourceClick(activity, view)
        }
        // The title bar's right-hand text is relabelled as save in setupTitleBar and acts as the
        // submit button here.
        findViewById<TextView>(R.id.mine_tv_loginout).setOnClickListener { view ->
            onSubmitAdvice(activity, view)
        }
    }

    private fun showCaseDialog() {
        val caseView = LayoutInflater.from(this).inflate(R.layout.case_layout, null)
        caseView.findViewById<TextView>(R.id.case1).setOnClickListener(caseClickListener)
        caseView.findViewById<TextView>(R.id.case2).setOnClickListener(caseClickListener)

        // The dialog is built only on the first call; later calls just show the existing instance.
        if (bottomDialog == null) {
            bottomDialog = Dialog(this, R.style.BottomDialog)
            bottomDialog!!.setContentView(caseView)
            bottomDialog!!.setCanceledOnTouchOutside(false)

            val params = bottomDialog!!.window?.attributes
            // Anchors the dialog to the bottom edge, and the next lines stretch it to the full
            // screen width reported by ScreenUtil.
            params?.gravity = Gravity.BOTTOM
            val dialogParams = bottomDialog!!.window?.attributes
            dialogParams?.width = ScreenUtil.getScreenWidth(this)
        }
        if (bottomDialog != null) {
            bottomDialog!!.show()
        }
    }

    private fun setupTitleBar() {
        findViewById<TextView>(R.id.tv_mine_title).text = resources.getString(R.string.advertise_resp)
        findViewById<TextView>(R.id.mine_tv_loginout).text = resources.getString(R.string.save)
        findViewById<ImageView>(R.id.iv_mine_back).setOnClickListener { view -> onBackClick(this@AboutUsMoreActivity, view) }
    }

    /**
     * A dialog still showing when its activity is destroyed leaks its window, so it is dismissed
     * before super.onDestroy.
     */
    override fun onDestroy() {
        if (bottomDialog != null) {
            bottomDialog!!.dismiss()
            bottomDialog = null
        }
        super.onDestroy()
        if (popupWindow != null) {
            popupWindow = null
        }
    }

    override fun initData() {
        super.initData()
        setupTitleBar()
        bindClickListeners()
    }

    override fun initView() {
        setLayoutResId(R.layout.activity_abut_us_more)
    }

    companion object {

        private fun onBackClick(activity: AboutUsMoreActivity, view: View) {
            activity.finish()
        }

        private fun onSelectResourceClick(activity: AboutUsMoreActivity, view: View) {
            val dropDrawable = activity.resources.getDrawable(R.mipmap.shouhui)
            // setCompoundDrawables draws a drawable using its current bounds, so the bounds are
            // set to its minimum size first; without them the icon would not appear.
            dropDrawable.setBounds(0, 0, dropDrawable.minimumWidth, dropDrawable.minimumHeight)
            activity.findViewById<TextView>(R.id.select_resource).setCompoundDrawables(null, null, dropDrawable, null)
            // Swaps the arrow on the selector to the shouhui icon while the dialog is open;
            // onCaseItemClick puts the xiala icon back.
            activity.showCaseDialog()
        }

        /**
         * Hides the dialog, restores the arrow icon and copies the chosen case string into the
         * selector. An unknown id returns after the icon reset and leaves the label unchanged.
         */
        private fun onCaseItemClick(activity: AboutUsMoreActivity, view: View) {
            if (activity.bottomDialog != null) {
                activity.bottomDialog!!.hide()
            }
            val dropDrawable = activity.resources.getDrawable(R.mipmap.xiala)
            dropDrawable.setBounds(0, 0, dropDrawable.minimumWidth, dropDrawable.minimumHeight)
            activity.findViewById<TextView>(R.id.select_resource).setCompoundDrawables(null, null, dropDrawable, null)
            when (view.id) {
                R.id.case1 -> activity.findViewById<TextView>(R.id.select_resource).text = activity.resources.getString(R.string.case1)
                R.id.case2 -> activity.findViewById<TextView>(R.id.select_resource).text = activity.resources.getString(R.string.case2)
                else -> return
            }
        }

        private fun onSubmitAdvice(activity: AboutUsMoreActivity, view: View) {
            val adviceContent = activity.findViewById<EditText>(R.id.advice_txt).text.toString()
            // The message is checked before the contact field. Either one empty shows a prompt
            // toast and returns before any request is made.
            if (TextUtils.isEmpty(adviceContent)) {
                ToastUtils.showToast("请输入你的宝贵意见和遇到的问题")
                return
            }
            val contactInfo = activity.findViewById<EditText>(R.id.phone_mail_txt).text.toString()
            if (TextUtils.isEmpty(contactInfo)) {
                ToastUtils.showToast("输入你的手机或邮箱，方便后续沟通")
                return
            }
            // Type sent with the advice: 2 when the second case is selected, otherwise 1
            val selectedResource = activity.findViewById<TextView>(R.id.select_resource).text.toString()
            var msgType = 1
            // The comparison is exact string equality against the current resource strings. For
            // example, a label still showing its initial text matches neither string, so 1 is
            // sent.
            if (activity.resources.getString(R.string.case1) == selectedResource) {
                msgType = 1
            } else if (activity.resources.getString(R.string.case2) == selectedResource) {
                msgType = 2
            }
            // The request is queued asynchronously, and MyCallback routes the outcome to
            // onSuccess, onFailed or onAutoLogin.
            RetrofitService.createAPI().advice(contactInfo, adviceContent, msgType).enqueue(object : MyCallback<Any, HttpResult<Any>>() {
                override fun onSuccess(result: Any?) {
                    ToastUtils.showToast("亲，提交成功了")
                    // The activity closes 1000 ms after the success toast, through a delayed post
                    // on the submit view.
                    activity.findViewById<TextView>(R.id.mine_tv_loginout).postDelayed({ finishActivity(activity) }, 1000)
                }

                override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                    // A failure without an error message shows nothing.
                    if (ctx != null && ctx.errorMsg != null) {
                        ToastUtils.showToast(ctx.errorMsg!!)
                    }
                }

                override fun onAutoLogin() {
                    AboutUsMoreActivity.handleAutoLogin(activity)
                }

                private fun finishActivity(activity: AboutUsMoreActivity) {
                    activity.finish()
                }
            })
        }

        /**
         * Opens the login screens through BaseActivity's openLoginList when the callback signals
         * that a login is needed.
         */
        fun handleAutoLogin(activity: AboutUsMoreActivity) {
            activity.openLoginList()
        }
    }
}
