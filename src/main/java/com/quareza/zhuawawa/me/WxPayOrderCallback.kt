/*
 * Handles the server reply to a mini-program payment order on behalf of a RechargeActivity, which
 * must be assigned to activity before any callback runs. On success, the rcResult JSON supplies
 * original_id as the mini program user name, and rcResult itself is appended to a fixed page path.
 * Both go to RechargeActivity.startMiniProgram, which also closes the activity. On failure the
 * overlay is hidden, and a present message appears as both a toast and a dialog.
 */
package com.quareza.zhuawawa.me

import android.app.AlertDialog
import android.util.Log
import android.view.View
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.pay.bean.XcxPayBean
import app.common.DebugLog
import app.common.ToastUtils
import kotlinx.android.synthetic.main.activity_recharge.*
import org.json.JSONObject

class WxPayOrderCallback : MyCallback<XcxPayBean, HttpResult<XcxPayBean>>() {

    internal lateinit var activity: RechargeActivity

    override fun onSuccess(bean: XcxPayBean) {
        DebugLog.logDefaultTag("wxPayhuijuOrder==" + bean)
        val rcResult = bean.rcResult
        // JSONObject and getString throw JSONException if rcResult is not JSON or lacks
        // original_id.
        val jsonObject = JSONObject(rcResult)
        // rcResult is inserted exactly as received, with no URL encoding.
        val encodedResult = "pages/payIndex/payIndex?rc_result=$rcResult"
        val originalId = jsonObject.getString("original_id")
        Log.i("userName", originalId)
        Log.i("path", encodedResult)
        RechargeActivity.startMiniProgram(activity, encodedResult, originalId)
    }

    override fun onFailed(ctx: HttpResult.ErrorCtx?) {
        activity.fl_loading.visibility = View.GONE
        if (ctx != null && ctx.errorMsg != null) {
            ToastUtils.showToast(ctx.errorMsg)
            AlertDialog.Builder(RechargeActivity.contextOf(activity))
                .setTitle("温馨提示")
                .setMessage(ctx.errorMsg)
                .setPositiveButton("确定") { dialog, _ -> dialog.dismiss() }
                .create()
                .show()
        }
    }

    override fun onAutoLogin() {}
}
