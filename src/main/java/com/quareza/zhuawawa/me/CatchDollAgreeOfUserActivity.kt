/*
 * A static user agreement screen built like the privacy one, with its text in the
 * activity_catch_doll_agree_user layout. initData sets the title, clears the right-hand text and
 * makes the back icon finish the activity.
 */
package com.quareza.zhuawawa.me

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseActivity
import com.quareza.zhuawawa.R

class CatchDollAgreeOfUserActivity : BaseActivity() {

    private fun setupViews() {
        findViewById<ImageView>(R.id.iv_mine_back).setOnClickListener { view -> onBackClick(this@CatchDollAgreeOfUserActivity, view) }
        findViewById<TextView>(R.id.tv_mine_title).text = "用户协议"
        findViewById<TextView>(R.id.mine_tv_loginout).text = ""
    }

    override fun initData() {
        super.initData()
        setupViews()
    }

    override fun initView() {
        setLayoutResId(R.layout.activity_catch_doll_agree_user)
    }

    companion object {

        private fun onBackClick(activity: CatchDollAgreeOfUserActivity, view: View) {
            activity.finish()
        }
    }
}
