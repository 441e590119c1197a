/*
 * Shows the privacy agreement as a web page by loading CommonApi.AGREEMENT_URL into the layout's
 * WebView. The shared title bar gets a fixed title and an empty right-hand text, and the back icon
 * finishes the activity.
 */
package com.quareza.zhuawawa.me

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseActivity
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.http.common.CommonApi

class CatchDollAgreeHtmlActivity : BaseActivity() {

    private fun setupViews() {
        findViewById<ImageView>(R.id.iv_mine_back).setOnClickListener { view -> onBackClick(this@CatchDollAgreeHtmlActivity, view) }
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.allowFileAccess = false
        webView.loadUrl(CommonApi.AGREEMENT_URL)
        findViewById<TextView>(R.id.tv_mine_title).text = "隐私协议"
        findViewById<TextView>(R.id.mine_tv_loginout).text = ""
    }

    override fun initData() {
        super.initData()
        setupViews()
    }

    override fun initView() {
        setLayoutResId(R.layout.activity_catch_doll_agree_html)
    }

    companion object {

        private fun onBackClick(activity: CatchDollAgreeHtmlActivity, view: View) {
            activity.finish()
        }
    }
}
