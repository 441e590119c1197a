/*
 * Holds a page of orders and the total page count, where each order nests its own list of items
 * carrying machine name, image and address.
 */
package com.quareza.zhuawawa.me.bean

import java.util.ArrayList

data class MyOrderBean(
        var totalPages: Int,
        var voList: ArrayList<OrderList>
) {
    data class OrderList(
            var expressName: String,
            var expressNo: String,
            var id: Int,
            var dollList: ArrayList<OrdersBean>,
            var sendStatus: String,
            var createDatetime: String
    )

    data class OrdersBean(
            var machineImage: String,
            var machineName: String,
            var addr: String
    )

}
