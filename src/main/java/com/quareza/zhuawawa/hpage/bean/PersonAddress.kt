/*
 * Holds a shipping address: numeric province, city and district codes sit beside their names and
 * full text.
 */
package com.quareza.zhuawawa.hpage.bean

class PersonAddress(
    var consigneeName :String,
    var address:String,
    var province :Int,
    var city :Int,
    var district :Int,
    var id :Int,
    var contactNO: String,
    var provinceName:String,
    var cityName :String,
    var districtName :String,
    var fullAddress :String
)
