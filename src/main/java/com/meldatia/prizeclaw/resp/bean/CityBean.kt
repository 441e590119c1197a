/*
 * Holds one city for the picker: its label, numeric value and child areas, serializable through
 * BaseBean.
 */
package com.meldatia.prizeclaw.resp.bean

import com.quareza.zhuawawa.bean.AreaBean
import com.quareza.zhuawawa.bean.BaseBean
import com.bigkoo.pickerview.model.IPickerViewData
import java.util.ArrayList

/**
 * Description :  城市bean
 */
data class CityBean(var text: String,var value: Int ,var children: ArrayList<AreaBean>):BaseBean(),IPickerViewData{

    /**
     * Picker rows show text unchanged.
     */
    override fun getPickerViewText(): String {
        return text
    }
}
