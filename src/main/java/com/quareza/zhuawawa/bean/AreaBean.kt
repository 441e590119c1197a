/*
 * Leaf picker entry: an area's label and value, with no children; the picker shows text.
 */
package com.quareza.zhuawawa.bean

import com.bigkoo.pickerview.model.IPickerViewData

/**
 * Description : 地区bean
 */
data class AreaBean(var text: String, var value: Int):BaseBean(),IPickerViewData{

    override fun getPickerViewText(): String {
        return text
    }
}
