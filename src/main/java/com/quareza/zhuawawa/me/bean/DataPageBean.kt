package com.quareza.zhuawawa.me.bean

/**
 * 描述：kt里面没有通配符，所以使用*替代
 * 使用分页数据的地方不一样，所以列表元素类型不固定
 */
data class DataPageBean(
        var totalPages: Int,
        var voList: ArrayList<*>) {
}
