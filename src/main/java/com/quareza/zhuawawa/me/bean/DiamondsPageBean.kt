/*
 * Holds a page of diamond entries, with amounts kept as strings, plus the total page count.
 */
package com.quareza.zhuawawa.me.bean

import java.util.ArrayList

data class DiamondsPageBean(
    var totalPages: Int,
    var voList:  ArrayList<Diamond>
) {
    data class Diamond(
        var code: String,
        var diamonds: String,
        var payMoney: String,
        var hwCode: String
    )
}
