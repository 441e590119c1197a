/*
 * Holds one page of diamond detail records together with the total page count.
 */
package com.quareza.zhuawawa.me.bean

import java.util.ArrayList

data class DiamondDtlPageBean(
    var totalPages: Int,
    var voList: ArrayList<DiamondDtlBean>
) {
    data class DiamondDtlBean(
        var crtTime: String,
        var diamonds: Int,
        var orderName: String,
        var orderType: Int
    )
}
