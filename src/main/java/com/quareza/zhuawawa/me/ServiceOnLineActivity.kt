/*
 * Shows customer service contact details fetched from the server. initData first sets up the title
 * bar and the copy buttons, then sends the request. The callback fills the WeChat, phone and QQ
 * rows, and hides any row whose value is null or empty. The copy buttons read the current text of
 * the views, so before a response arrives they copy whatever the layout holds.
 */
package com.quareza.zhuawawa.me

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseActivity
import app.common.ViewUtils
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.me.bean.CustomerBean
import kotlinx.android.synthetic.main.activity_service_online.*

class ServiceOnLineActivity : BaseActivity() {
    // Holds the last non-empty phone number received from the server, and stays null until one
    // arrives.
    var phone: String? = null

    override fun initData() {
        super.initData()
        initViews()
        fetchCustomerInfo()
    }

    override fun initView() {
        setLayoutResId(R.layout.activity_service_online)
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_mine_title).text = resources.getString(R.string.connect_servicer)
        findViewById<TextView>(R.id.mine_tv_loginout).text = ""
        findViewById<ImageView>(R.id.iv_mine_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.copy_qq).setOnClickListener {
            // Trimmed so that surrounding whitespace in the displayed number is not copied.
            ViewUtils.copyToClipboard(this@ServiceOnLineActivity, txt_qq.text.toString().trim())
        }
        findViewById<TextView>(R.id.copy_wechat).setOnClickListener {
            ViewUtils.copyToClipboard(this@ServiceOnLineActivity, customer_wechat.text.toString().trim())
        }
    }

    private fun fetchCustomerInfo() {
        RetrofitService.createAPI().getCustomerServer().enqueue(object : MyCallback<CustomerBean, HttpResult<CustomerBean>>() {
            override fun onSuccess(customer: CustomerBean?) {
                val weChat = customer!!.weChat
                val phone = customer.phone
                val qq = customer.qq

                // TextUtils.isEmpty treats both null and "" as empty. For example, weChat = ""
                // removes the WeChat row from the layout with GONE instead of leaving a blank
                // line.
                if (weChat == null || TextUtils.isEmpty(weChat)) {
                    findViewById<LinearLayout>(R.id.ll_service_wechat).visibility = View.GONE
                } else {
                    customer_wechat.text = customer.weChat
                    findViewById<LinearLayout>(R.id.ll_service_wechat).visibility = View.VISIBLE
                }

                if (phone == null || TextUtils.isEmpty(phone)) {
                    findViewById<LinearLayout>(R.id.ll_service_phone).visibility = View.GONE
                } else {
                    // Qualified with the activity label because the local val phone shadows the
                    // field of the same name.
                    this@ServiceOnLineActivity.phone = phone
                    customer_phone.text = phone
                    findViewById<LinearLayout>(R.id.ll_service_phone).visibility = View.VISIBLE
                }

                // QQ follows the same rule as the other two rows. Each row is decided on its own,
                // so any mix of the three can be visible.
                if (qq == null || TextUtils.isEmpty(qq)) {
                    findViewById<LinearLayout>(R.id.ll_service_qq).visibility = View.GONE
                } else {
                    txt_qq.text = qq
                    findViewById<LinearLayout>(R.id.ll_service_qq).visibility = View.VISIBLE
                }
            }

            override fun onFailed(ctx: HttpResult.ErrorCtx?) {

            }

            // Hands re-login to the activity's autoLogin when the callback asks for it.
            override fun onAutoLogin() {
                this@ServiceOnLineActivity.autoLogin()
            }
        })
    }
}
