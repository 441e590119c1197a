/*
 * Shows the user's delivery addresses loaded from the server. It switches between a list view and
 * an empty-state view, and the empty state offers an add button plus a three-level province, city
 * and area picker. initData registers with EventBus, reads the "type" extra, sets up the
 * RecyclerView and adapter, then requests the first page, and the response decides which view
 * appears. An AddressChangedEvent clears the empty view and reloads the list. In type 2, the
 * adapter's default-changed callback posts a PersonAddress event and closes the screen.
 */
package com.quareza.zhuawawa.me

import app.address.AddressListAdapter
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseActivity
import com.bigkoo.pickerview.OptionsPickerView
import com.meldatia.prizeclaw.resp.bean.CityBean
import com.meldatia.prizeclaw.resp.bean.ProvinceBean
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.bean.AreaBean
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.login.bean.AddressInfoPage
import app.common.AppUtils
import app.common.DividerItemDecoration
import app.common.ToastUtils
import event.AddressChangedEvent
import event.PersonAddress
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DelivertAdressActivity : BaseActivity() {
    private var adapter: AddressListAdapter? = null
    private val provinces = ArrayList<ProvinceBean>()
    /**
     * Indexed by province position, so cities[p] holds the cities of provinces[p] and the picker's
     * indices map straight into these lists.
     */
    private val cities = ArrayList<ArrayList<CityBean>>()
    /**
     * Indexed by province, then city: areas[p][c] holds the areas of cities[p][c].
     */
    private val areas = ArrayList<ArrayList<ArrayList<AreaBean>>>()
    private var selectedProvince: ProvinceBean? = null
    private var selectedCity: CityBean? = null
    private var selectedArea: AreaBean? = null
    /**
     * While false, the picker button only shows a toast and opens nothing.
     */
    private var cityDataReady = false
    /**
     * Sent as the page number, with a fixed page size of 10.
     */
    private var currentPage = 1
    /**
     * 2 puts the screen in selection mode; any other value leaves list taps without a listener.
     */
    private var addressType: Int? = 1

    /**
     * Besides filling the list, this turns the header's right-hand text into an add button.
     */
    private fun showAddressList(addressList: ArrayList<AddressInfoPage.AddressInfo>) {
        findViewById<RecyclerView>(R.id.adr_list).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.no_data_view).visibility = View.GONE

        // 标题设为"收货地址"，右边文字设置为"添加"，点击进入添加地址页
        findViewById<TextView>(R.id.tv_mine_title).text = resources.getString(R.string.receive_address)

        findViewById<TextView>(R.id.mine_tv_loginout).text = resources.getString(R.string.add)
        // Replaces the no-op listener that initData attached to the same view.
        findViewById<TextView>(R.id.mine_tv_loginout).setOnClickListener {
            openActivity(
                this,
                PushAddressActivity::class.java
            )
        }

        // Needs the adapter created in initData, or updateAdapter throws.
        updateAdapter(addressList)
    }

    private fun setupClickListeners() {
        findViewById<TextView>(R.id.add_address_btn).setOnClickListener {
            openActivity(
                this,
                PushAddressActivity::class.java
            )
        }

        findViewById<TextView>(R.id.tv_address_choose_deliver).setOnClickListener {
            // Guards against opening the picker before the nested lists are usable.
            if (!cityDataReady) {
                ToastUtils.showToast("城市数据正在获取中...")
                return@setOnClickListener
            }

            val pvOptions =
                object : OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
                    selectedProvince = provinces[options1]
                    selectedCity = cities[options1][option2]
                    selectedArea = areas[options1][option2][options3]

                    val provinceName = selectedProvince?.pickerViewText ?: ""
                    val cityName = selectedCity?.pickerViewText ?: ""
                    val areaName = selectedArea?.pickerViewText ?: ""

                    // Each part is appended only when every earlier part is non-empty. An empty
                    // city name therefore yields just the province name, even if an area name
                    // exists.
                    var addressText = ""
                    if (!TextUtils.isEmpty(provinceName)) {
                        addressText = provinceName
                        if (!TextUtils.isEmpty(cityName)) {
                            addressText += " $cityName"
                            if (!TextUtils.isEmpty(areaName)) {
                                addressText += " $areaName"
                            }
                        }
                    }

                    findViewById<TextView>(R.id.tv_address_choose_deliver).text = addressText
                }) {}.build()

            // Passing all three levels links them, so the city and area wheels follow the chosen
            // province.
            pvOptions.setPicker(provinces, cities, areas)
            pvOptions.show()
        }
    }

    /**
     * The empty state blanks the header's right text, so that add button disappears.
     */
    private fun showNoData() {
        findViewById<LinearLayout>(R.id.no_data_view).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.adr_list).visibility = View.GONE

        findViewById<TextView>(R.id.tv_mine_title).text = resources.getString(R.string.add_address)
        findViewById<TextView>(R.id.mine_tv_loginout).text = ""

        // Runs on every empty response, attaching the add and picker handlers again each time.
        setupClickListeners()
    }

    private fun updateAdapter(addressList: ArrayList<AddressInfoPage.AddressInfo>) {
        // The whole list is replaced and redrawn; no incremental diff is made.
        adapter!!.setAddresses(addressList)
        adapter!!.notifyDataSetChanged()
    }

    private fun loadAddressList() {
        RetrofitService.createAPINoCache().getAddressList(currentPage, 10)
            .enqueue(object : MyCallback<AddressInfoPage, HttpResult<AddressInfoPage>>() {
                override fun onSuccess(addressInfoPage: AddressInfoPage?) {
                    // A null page body throws here; an empty voList leads to the empty state.
                    val voList = addressInfoPage!!.voList
                    if (voList.size == 0) {
                        showNoData()
                    } else {
                        showAddressList(voList)
                    }
                }

                // Failures only show a toast when a message is present; the current view stays as
                // it is.
                override fun onFailed(errorCtx: HttpResult.ErrorCtx?) {
                    if (errorCtx != null) {
                        if (null != errorCtx.errorMsg) {
                            ToastUtils.showToast(errorCtx.errorMsg)
                        }
                    }
                }

                // The screen is closed before the login screen is started.
                override fun onAutoLogin() {
                    finish()
                    AppUtils.startLoginActivity(activity)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check avoids unregistering an activity that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Runs on the main thread because it touches views; the list or empty state reappears only
     * when the reload responds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: AddressChangedEvent) {
        findViewById<LinearLayout>(R.id.no_data_view).visibility = View.GONE
        loadAddressList()
    }

    override fun initData() {
        super.initData()

        // Register EventBus
        EventBus.getDefault().register(this)

        // Get address type from the extras bundle
        val bundle = extras!!
        // A missing "type" key falls back to 1, the list mode.
        addressType = bundle.getInt("type", 1)

        // Initialize UI
        findViewById<ImageView>(R.id.iv_mine_back).setOnClickListener { finish() }

        // Setup RecyclerView
        findViewById<RecyclerView>(R.id.adr_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.adr_list).addItemDecoration(
            DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.recycler_line_block, 0)
        )

        // Initialize adapter
        adapter = AddressListAdapter(this)
        findViewById<RecyclerView>(R.id.adr_list).adapter = adapter

        loadAddressList()

        // A placeholder until a non-empty response installs the add action.
        findViewById<TextView>(R.id.mine_tv_loginout).setOnClickListener(NoOpAddClickListener())

        // 选择模式：点击地址后发送该地址并关闭页面
        if (addressType == 2) {
            // 添加点击监听器
            adapter!!.setListener(object : AddressListAdapter.OnDefaultChangedListener {
                // Despite the name, in selection mode this acts as the pick handler. A null
                // address throws at the !!.
                override fun onDefaultChanged(address: AddressInfoPage.AddressInfo?) {
                    EventBus.getDefault().post(
                        PersonAddress(address!!.consigneeName, address.isDefault, address.fullAddress, address.id, address.contactNO))
                    finish()
                }
            })
        }
    }

    class NoOpAddClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Do nothing
        }
    }

    override fun initView() {
        setLayoutResId(R.layout.activity_delivert_address)
    }
}
