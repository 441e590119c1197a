/*
 * Shows the detail of one broadcast. initData reads the id from the launching extras, sets the
 * header texts and back button, then requests the detail for that id. The Retrofit callback fills
 * the name, time and description views on success. Otherwise it shows the server's error message
 * or a generic error string.
 */
package com.quareza.zhuawawa.hpage

import android.widget.ImageView
import android.widget.TextView
import app.base.BaseActivity
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.me.bean.BroadCastDtl
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BrodcastDtlActivity : BaseActivity() {


    /**
     * Stays -1 until initData reads the extras, and the request below sends whatever value it then
     * holds.
     */
    private var brodcastId: Int = -1;


    override fun initView() {
        setLayoutResId(R.layout.activity_brodcast_dtl)
    }

    override fun initData() {
        super.initData()
        // extras!! throws when the activity was started without extras, and a Bundle with no "id"
        // key yields 0. This line must run before loadBroadcastDetail, which reads brodcastId.
        brodcastId = extras!!.getInt("id");
        initViews()
        loadBroadcastDetail()
        bindBackClick()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_mine_title).text = "活动详情";
        findViewById<TextView>(R.id.mine_tv_loginout).text = ""
    }

    private fun bindBackClick() {
        findViewById<ImageView>(R.id.iv_mine_back).setOnClickListener {
            finish()
        }
    }

    private fun loadBroadcastDetail() {
        RetrofitService.createAPI().getBroadCastDtl(brodcastId).enqueue(object : Callback<HttpResult<BroadCastDtl>> {

            override fun onFailure(call: Call<HttpResult<BroadCastDtl>>?, t: Throwable?) {
                // Any transport failure, such as no network, ends here with the generic message.
                showError(resources.getString(R.string.server_has_error))
            }

            override fun onResponse(call: Call<HttpResult<BroadCastDtl>>?, response: Response<HttpResult<BroadCastDtl>>?) {
                // A non-success HTTP status has no parsed body: the same generic error is shown.
                val httpResult: HttpResult<BroadCastDtl> = response!!.body()
                        ?: return showError(resources.getString(R.string.server_has_error))
                if (httpResult.isSuccess) {
                    val result = httpResult.resultData
                    findViewById<TextView>(R.id.name).text = result.name
                    findViewById<TextView>(R.id.cur_time).text = result.crtTime
                    findViewById<TextView>(R.id.desp).text = result.description
                } else {
                    showError(httpResult.errorCtx.errorMsg)
                }
            }
        })
    }
}
