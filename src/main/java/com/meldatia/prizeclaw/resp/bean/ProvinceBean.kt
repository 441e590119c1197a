/*
 * Top level of the province, city and area hierarchy: each province holds its cities and shows its
 * text in the picker.
 */
package com.meldatia.prizeclaw.resp.bean

import com.quareza.zhuawawa.bean.BaseBean
import com.bigkoo.pickerview.model.IPickerViewData
import java.util.ArrayList

/**
 * Description :  省份bean
 */
data class ProvinceBean(var text: String, var value: Int, var children: ArrayList<CityBean>):BaseBean(),IPickerViewData{

    override fun getPickerViewText(): String {
        return text
    }
}
