/*
 * Shows one account field and a confirm button; confirming with an empty field only raises a toast
 * asking for the account, and editor actions on the field are just logged.
 */
package com.quareza.zhuawawa.login

import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.base.BaseActivity
import app.common.ToastUtils
import com.quareza.zhuawawa.R
import kotlinx.android.synthetic.main.findpwd_activity.*

class FindPwdActivity: BaseActivity() {
    override fun initData() {
        super.initData()
        edt_account.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                Log.i("test", "actionId: "+actionId)
                // Returning false lets the field's default editor-action handling run after the
                // log line.
                return false
            }
        })
        btn_confirm.setOnClickListener(View.OnClickListener {
            if(TextUtils.isEmpty(edt_account.text)) {
                ToastUtils.showToast(resources.getString(R.string.please_input_act))
            }
        })
    }
    override fun initView() {
        setLayoutResId(R.layout.findpwd_activity)
    }
}
