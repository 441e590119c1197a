/*
 * Lets the user change their user name. initData relabels the shared title bar and wires the back
 * and confirm buttons. The confirm handler checks the text before updateUserName sends it through
 * RetrofitService. On success the new name is written into the cached PersonalBean and saved
 * through UserManager, and the screen closes. On failure the progress bar is hidden and the server
 * message is shown as a toast.
 */
package com.quareza.zhuawawa.me

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseActivity
import app.common.ToastUtils
import common.UserManager
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.hpage.bean.PersonalBean
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.me.bean.Empty

class EditUserInfoActivity : BaseActivity() {
    /**
     * Copy of UserManager.personalBean taken in initData; other classes can read it, but only this
     * class replaces it.
     */
    var personalBean: PersonalBean? = null
        private set

    override fun initData() {
        super.initData()
        personalBean = UserManager.personalBean
        //替换title
        val mineTitle = findViewById<TextView>(
            R.id.tv_mine_title
        )
        mineTitle.text = "修改用户名"
        val loginout = findViewById<TextView>(
            R.id.mine_tv_loginout
        )
        // Clears the shared title bar's logout label so it shows nothing on this screen.
        loginout.text = ""
        //返回
        val mBackImageView = findViewById<ImageView>(
            R.id.iv_mine_back
        )
        mBackImageView.setOnClickListener { v: View? -> finish() }
        val btnCommit = findViewById<TextView>(R.id.edit_tv_confirm)
        btnCommit.setOnClickListener {
            val newName = findViewById<EditText>(R.id.edit_et_username).text.toString()
            // Reads the profile fresh from UserManager instead of using personalBean; the !!
            // throws if no profile is stored.
            val currentProfile: PersonalBean = UserManager.personalBean!!
            // The comparison is exact, so "Tom " against a stored "Tom" counts as a new name.
            if (currentProfile.userName == newName) {
                ToastUtils.showToast("用户名为修改")
                return@setOnClickListener
            }
            // An empty name is dropped without a toast.
            if (TextUtils.isEmpty(newName)) {
                return@setOnClickListener
            }
            updateUserName(newName)
        }
    }

    private fun updateUserName(newName: String) {
        // The progress bar shown here is hidden again in onFailed or onSuccess.
        progressBar?.visibility = View.VISIBLE
        val map = HashMap<String, Any>()
        if (TextUtils.isEmpty(newName)) return
        map["userName"] = newName

        RetrofitService.createAPI().editUserInfo(map).enqueue(object :
            MyCallback<Empty, HttpResult<Empty>>() {
            override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                progressBar?.visibility = View.GONE
                if (ctx != null && ctx.errorMsg != null) ToastUtils.showToast(ctx.errorMsg)
            }

            override fun onSuccess(empty: Empty?) {
                progressBar?.visibility = View.GONE
                // The name is saved locally only after the server accepts it, and the screen
                // closes only when a cached profile exists.
                if (personalBean != null) {
                    personalBean?.userName = newName
                    UserManager.savePersonalBean(personalBean!!)
                    finish()
                }
                ToastUtils.showToast("修改成功")
            }

            override fun onAutoLogin() {
            }
        })
    }

    override fun initView() {
        setLayoutResId(R.layout.activity_edit_user_info)
    }
}
