/*
 * Lets the user create a new delivery address or edit an existing one. Which mode applies depends
 * on whether an "id" extra above zero was passed in. On start it fetches the stored address (edit
 * mode only) and the full province/city/district tree in parallel over Retrofit, and flattens the
 * tree into three index-aligned lists that feed a three-level OptionsPickerView. Picking a region,
 * or loading the stored address, writes the shared provinceId, cityId and districtId fields, which
 * the save handler validates and sends to either the update or the add endpoint. After a
 * successful save, or on back, the screen finishes and posts an AddressChangedEvent on EventBus.
 */
package com.quareza.zhuawawa.me

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseActivity
import org.greenrobot.eventbus.EventBus
import app.common.ToastUtils
import app.common.ViewAnimUtils
import com.bigkoo.pickerview.OptionsPickerView
import com.meldatia.prizeclaw.resp.bean.CityBean
import com.meldatia.prizeclaw.resp.bean.ProvinceBean
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.bean.AreaBean
import com.quareza.zhuawawa.hpage.bean.PersonAddress
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import event.AddressChangedEvent

/* 添加收货地址 / 编辑收货地址 */
class PushAddressActivity : BaseActivity() {

    /* 选中地区信息 */
    private var selectedProvince: ProvinceBean? = null
    /**
     * The picker rows last chosen; only their value fields are copied into the id fields below.
     */
    private var selectedArea: AreaBean? = null
    private var address: PersonAddress? = null
    private var selectedCity: CityBean? = null
    /**
     * Region ids sent to the server; provinceId 0 means no region was chosen, and onSaveClick
     * refuses to save in that state.
     */
    private var districtId: Int = 0
    private var provinceId: Int = 0
    /**
     * Set only by buildPickerData; showAreaPicker checks it before opening the picker.
     */
    private var haveData: Boolean = false
    private var cityId: Int = 0
    /**
     * Index-aligned picker data: cities[i] holds the cities of provinces[i], and areas[i][j] holds
     * the districts of cities[i][j].
     */
    private val provinces = ArrayList<ProvinceBean>()
    private val cities = ArrayList<ArrayList<CityBean>>()
    private val areas = ArrayList<ArrayList<ArrayList<AreaBean>>>()
    /**
     * Stays -1 for a new address; any value above zero switches loading, saving and picker
     * preselection into edit mode.
     */
    private var addressId: Int = -1

    override fun initView() {
        setLayoutResId(R.layout.activity_push_address)
    }

    override fun initData() {
        super.initData()

        // Missing extras or a missing "id" key both give -1, which means add mode.
        addressId = if (extras != null) extras!!.getInt("id", -1) else -1

        initViews()
        // Both loads are asynchronous, so their responses may arrive in either order; the picker
        // checks haveData rather than assuming the tree is ready.
        loadAddress()
        loadAreas()
        initListeners()
    }

    private fun initViews() {

        findViewById<ImageView>(R.id.iv_mine_back)
            .setOnClickListener { onBackClick(this, it) }

        findViewById<TextView>(R.id.tv_mine_title)
            .setText(getResources().getString(R.string.add_address))
        findViewById<TextView>(R.id.mine_tv_loginout)
            .setText(getResources().getString(R.string.save))

    }

    /**
     * Posts AddressChangedEvent even when nothing was saved, so listeners are notified on every
     * exit through the back button.
     */
    private fun onBackClick(activity: PushAddressActivity, view: View) {
        activity.finish()
        EventBus.getDefault().post(AddressChangedEvent())
    }

    /**
     * Validates the form in order and stops at the first problem with a toast: an empty name, a
     * phone that is not exactly 11 characters after trimming, an empty street address, then no
     * province chosen. Only the province id is checked, so cityId and districtId may still be 0
     * here.
     */
    private fun onSaveClick(activity: PushAddressActivity, view: View) {
        val name = activity.findViewById<EditText>(R.id.addr_et_name).text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(activity.getResources().getString(R.string.input_name))
            return
        }
        val phone = activity.findViewById<EditText>(R.id.addr_et_phone).text.toString().trim()
        if (TextUtils.isEmpty(phone) || phone.length != 11) {
            ToastUtils.showToast(activity.getResources().getString(R.string.input_phone))
            return
        }
        val loc = activity.findViewById<EditText>(R.id.addr_et_address).text.toString().trim()
        if (TextUtils.isEmpty(loc)) {
            ToastUtils.showToast(activity.getResources().getString(R.string.detail_address))
            return
        }
        if (activity.provinceId == 0) {
            ToastUtils.showToast(activity.getResources().getString(R.string.me_choose_area))
            return
        }

        ViewAnimUtils.fadeIn(activity.findViewById<TextView>(R.id.mine_tv_loginout))

        // The default flag is sent only for new addresses; the update call below does not take it,
        // and in edit mode loadAddress hides the set_def_check layout.
        val defAddr = if (activity.findViewById<CheckBox>(R.id.set_defualt_acct).isChecked) "YES" else "NO"

        // 更新
        if (activity.addressId > 0) {
            RetrofitService.createAPI().updateAddress(
                loc, activity.cityId,
                name, phone, activity.districtId, activity.provinceId, activity.addressId
            ).enqueue(object : MyCallback<Any, HttpResult<Any>>() {
                override fun onSuccess(data: Any?) {
                    ToastUtils.showToast("亲，恭喜你修改成功喽")
                    // The screen closes one second after the success toast appears, posted through
                    // the save button's message queue.
                    activity.findViewById<TextView>(R.id.mine_tv_loginout).postDelayed({ finishAndNotify(activity) }, 1000L)
                }

                // A failure only shows the server message; the screen stays open so the user can
                // try again.
                override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                    ctx?.errorMsg?.let { ToastUtils.showToast(it) }
                }

                override fun onAutoLogin() {}
            })
        } else {
            // 添加
            RetrofitService.createAPI().saveAddress(
                loc, activity.cityId,
                name, phone, activity.districtId, activity.provinceId, defAddr
            ).enqueue(object : MyCallback<Any, HttpResult<Any>>() {
                override fun onSuccess(data: Any?) {
                    ToastUtils.showToast("亲，恭喜你添加成功喽")
                    activity.findViewById<TextView>(R.id.mine_tv_loginout).postDelayed({ finishAndNotify(activity) }, 1000L)
                }

                override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                    ctx?.errorMsg?.let { ToastUtils.showToast(it) }
                }

                override fun onAutoLogin() {}
            })
        }
    }

    private fun finishAndNotify(activity: PushAddressActivity) {
        activity.finish()
        EventBus.getDefault().post(AddressChangedEvent())
    }


    /**
     * Rebuilds the three picker lists from scratch, so repeated loads do not append duplicates.
     * Every province adds exactly one entry to cities and one to areas, with placeholder entries
     * inserted where the server sent no children, so picker indexes always line up. For example, a
     * province with no cities yields cities[i] = [placeholder city] and areas[i] = [[placeholder
     * district]].
     */
    private fun buildPickerData(jsonResponse: ArrayList<ProvinceBean>) {
        provinces.clear()
        cities.clear()
        areas.clear()

        provinces.addAll(jsonResponse)
        for (provinceBean in jsonResponse) {
            val cityList: ArrayList<CityBean>? = provinceBean.children

            val areasList = ArrayList<ArrayList<AreaBean>>()
            if (cityList != null && cityList.size > 0) {
                cities.add(cityList)

                for (city in cityList) {
                    val areaList: ArrayList<AreaBean>? = city.children
                    // A city without districts still gets a one-item list, so areas[i][j] exists
                    // for every cities[i][j].
                    if (areaList != null && areaList.size > 0) {
                        areasList.add(areaList)
                    } else {
                        val noArea = ArrayList<AreaBean>()
                        noArea.add(AreaBean("", 0))
                        areasList.add(noArea)
                    }
                }
            } else {
                val noArea = ArrayList<AreaBean>()
                noArea.add(AreaBean("", 0))
                areasList.add(noArea)
                val noCity = ArrayList<CityBean>()
                noCity.add(CityBean("", 0, noArea))
                cities.add(noCity)
            }
            areas.add(areasList)
        }
        // Marks the data usable only after all three lists are complete.
        haveData = true
        Log.i("test", " haveData: " + haveData)
    }

    /**
     * 从网络加载城市数据
     */
    private fun loadAreas() {
        RetrofitService.createAPINoCache().getAllAreas()
            .enqueue(object : MyCallback<ArrayList<ProvinceBean>, HttpResult<ArrayList<ProvinceBean>>>() {
                override fun onSuccess(allAreas: ArrayList<ProvinceBean>?) {
                    // A null list in a successful response throws here, and haveData is left
                    // unchanged.
                    buildPickerData(allAreas!!)
                }

                override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                    ctx?.errorMsg?.let { ToastUtils.showToast(it) }
                }

                override fun onAutoLogin() {}
            })
    }

    private fun initListeners() {

        findViewById<TextView>(R.id.tv_address_choose).setOnClickListener {
            showAreaPicker(this, it)
        }
        findViewById<TextView>(R.id.mine_tv_loginout).setOnClickListener {
            onSaveClick(this, it)

        }
    }

    /**
     * Opens the cascading picker; if the region tree is not loaded yet, it shows a toast and
     * requests the tree again instead.
     */
    private fun showAreaPicker(activity: PushAddressActivity, view: View) {
        if (!activity.haveData) {
            ToastUtils.showToast("城市数据正在获取中...")
            activity.loadAreas()
            return
        }
        // 判断是否开启了软键盘，如果开启了就把软键盘关闭
        val im = activity.getSystemService(
            Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the soft keyboard using the phone field's window token so the keyboard does not
        // cover the picker.
        if (im.isActive) {
            im.hideSoftInputFromWindow(activity.findViewById<EditText>(R.id.addr_et_phone).windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS)
        }

        var provinceIndex = 0
        var cityIndex = 0
        var districtIndex = 0
        // In edit mode the stored ids are turned back into picker positions; in add mode all three
        // positions start at 0.
        if (activity.addressId > 0) {
            for (i in 0..activity.provinces.size - 1) {
                if (activity.provinceId == activity.provinces[i].value)
                    provinceIndex = i
            }
            // The city index is searched across every province, not only the selected one, and the
            // last match wins. For example, cityId 12 found at position 3 of provinces[5]'s list
            // gives cityIndex 3 whatever provinceIndex is. The district search below works the
            // same way.
            for (j in 0..activity.cities.size - 1) {
                val provinceCities: ArrayList<CityBean> = activity.cities[j]
                for (k in 0..provinceCities.size - 1) {
                    if (provinceCities[k].value == activity.cityId) cityIndex = k
                }
            }
            for (l in 0..activity.areas.size - 1) {
                val provinceAreas = activity.areas[l]
                for (m in 0..provinceAreas.size - 1) {
                    val cityAreas = provinceAreas[m]
                    for (n in 0..cityAreas.size - 1) {
                        if (cityAreas[n].value == activity.districtId) districtIndex = n
                    }
                }
            }
        }

        // Runs when the user confirms. The three positions index straight into the aligned lists,
        // and the chosen values overwrite the ids that onSaveClick will send.
        val pvOptions = object : OptionsPickerView.Builder(activity, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
            activity.selectedProvince = activity.provinces[options1]
            activity.selectedCity = activity.cities[options1][option2]
            activity.selectedArea = activity.areas[options1][option2][options3]

            activity.provinceId = activity.selectedProvince!!.value
            activity.cityId = activity.selectedCity!!.value
            activity.districtId = activity.selectedArea!!.value

            val provinceName = if (activity.selectedProvince != null) activity.selectedProvince!!.pickerViewText else ""
            val cityName = if (activity.selectedCity != null) activity.selectedCity!!.pickerViewText else ""
            val districtName = if (activity.selectedArea != null) activity.selectedArea!!.pickerViewText else ""

            // Names are joined with single spaces, and an empty name at any level ends the text
            // there, so no deeper level is appended.
            var areaName = ""
            if (!TextUtils.isEmpty(provinceName)) {
                areaName = provinceName
                if (!TextUtils.isEmpty(cityName)) {
                    areaName += " " + cityName
                    if (!TextUtils.isEmpty(districtName)) {
                        areaName += " " + districtName
                    }
                }
            }
            activity.findViewById<TextView>(R.id.tv_address_choose).setText(areaName)
        }) {}.setSelectOptions(provinceIndex, cityIndex, districtIndex).build()
        // The lists must be passed in the same aligned shape that buildPickerData produced.
        pvOptions.setPicker(activity.provinces, activity.cities, activity.areas)//三级选择器
        pvOptions.show()
    }

    /**
     * 加载收货地址信息
     */
    private fun loadAddress() {
        // In edit mode, hides the default-address option and its separator, then fetches the
        // stored record.
        if (addressId > 0) {
            findViewById<LinearLayout>(R.id.set_def_check).setVisibility(View.GONE)
            findViewById<View>(R.id.black_block).setVisibility(View.GONE)
            RetrofitService.createAPINoCache().getAddressById(addressId)
                .enqueue(object : MyCallback<PersonAddress, HttpResult<PersonAddress>>() {
                    override fun onSuccess(address: PersonAddress?) {
                        // Stored before fillAddress runs, because fillAddress reads the region ids
                        // from this field rather than from its parameter.
                        this@PushAddressActivity.address = address
                        fillAddress(address!!)
                    }

                    override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                        ctx?.errorMsg?.let { ToastUtils.showToast(it) }
                    }

                    override fun onAutoLogin() {}
                })
        }
    }

    /**
     * Seeds the region ids from the loaded record, so saving without reopening the picker keeps
     * the stored region.
     */
    private fun fillAddress(address: PersonAddress) {
        provinceId = this.address!!.province
        cityId = this.address!!.city
        districtId = this.address!!.district

        // 填充界面
        findViewById<EditText>(R.id.addr_et_name).setText(address.consigneeName)
        findViewById<EditText>(R.id.addr_et_phone).setText(address.contactNO)
        // Here the three region names are concatenated without separators, unlike the spaced text
        // the picker writes.
        findViewById<TextView>(R.id.tv_address_choose)
            .setText(address.provinceName + address.cityName + address.districtName)
        findViewById<EditText>(R.id.addr_et_address).setText(address.address)
    }
}
