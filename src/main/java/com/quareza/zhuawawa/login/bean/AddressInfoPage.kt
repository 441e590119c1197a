/*
 * Data holders for a paged list of addresses: a total page count plus one page's entries.
 */
package com.quareza.zhuawawa.login.bean

data class AddressInfoPage(
    var totalPages: Int,
    var voList: ArrayList<AddressInfo>
){
    open class AddressInfo(
        var consigneeName: String,
        var isDefault: String,
        var fullAddress: String,
        var id: Int,
        var contactNO: String
    )
}
