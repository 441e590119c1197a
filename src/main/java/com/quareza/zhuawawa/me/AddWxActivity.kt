/*
 * Shows a QR code image fetched from the server. initData sets up the title bar and then starts
 * the request. On success the comma-separated value in the returned KefuBean is split, one entry
 * is picked at random and loaded into img_qr_code. Failures show the server's error message.
 */
package com.quareza.zhuawawa.me

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseActivity
import app.common.ImageLoaderHelper
import app.common.ToastUtils
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.common.CommonApi
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.me.bean.KefuBean
import java.util.Random

class AddWxActivity : BaseActivity() {

    private fun loadQrCode() {
        RetrofitService.createAPI().getKefuerweima().enqueue(object : MyCallback<KefuBean, HttpResult<KefuBean>>() {
            override fun onSuccess(bean: KefuBean?) {
                // A null body leaves the image view empty.
                if (bean == null) {
                    return
                }
                // The value lists comma-separated QR code images; one is shown at random
                val value = bean.value
                val splits = value.split(",")
                // Picks a uniformly random entry: for a value of "a.png,b.png", index 0 or 1 is
                // chosen with equal chance.
                var imgName = if (splits.isNotEmpty()) splits[Random().nextInt(splits.size)] else "xszww01A.png"
                // A bare file name is prefixed with QI_NIU_BASE_URL, while an entry beginning with
                // http is used as it is.
                if (!imgName.startsWith("http")) {
                    imgName = CommonApi.QI_NIU_BASE_URL + imgName
                }
                ImageLoaderHelper.getInstance().loadImage(this@AddWxActivity, imgName, findViewById<ImageView>(R.id.img_qr_code))
            }

            override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                if (ctx != null && ctx.errorMsg != null) {
                    ToastUtils.showToast(ctx.errorMsg!!)
                }
            }

            override fun onAutoLogin() {
                AddWxActivity.handleAutoLogin(this@AddWxActivity)
            }
        })
    }

    private fun setupTitleBar() {
        findViewById<TextView>(R.id.tv_mine_title).text = "添加官微"
        // The shared title bar's right-hand text is cleared because this screen has no action
        // there.
        findViewById<TextView>(R.id.mine_tv_loginout).text = ""
        findViewById<ImageView>(R.id.iv_mine_back).setOnClickListener { view -> onBackClick(this@AddWxActivity, view) }
    }

    override fun initData() {
        super.initData()
        setupTitleBar()
        loadQrCode()
    }

    override fun initView() {
        setLayoutResId(R.layout.activity_add_wechat)
    }

    companion object {

        private fun onBackClick(activity: AddWxActivity, view: View) {
            activity.finish()
        }

        fun handleAutoLogin(activity: AddWxActivity) {
            activity.openLoginList()
        }
    }
}
