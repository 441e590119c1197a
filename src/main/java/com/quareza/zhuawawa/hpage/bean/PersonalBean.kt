/*
 * Holds a user's profile: balance and sent amount as Float, grab tallies as Int, plus contact,
 * device and membership fields.
 */
package com.quareza.zhuawawa.hpage.bean

class PersonalBean( // 描述：个人资料 // balance：余额 //gender：性别 //headImage：头像 //successTotal：成功抓中 //total：登录总数 //userId：登录人id

    var balance: Float,
    var gender: String,
    var headImage: String,
    var successTotal: Int,
    var total: Int,
    var userId: Int,
    var userName: String,
    var mobile: String,
    var deviceNo:String,
    var sendamount:Float,
    var powermemberinfo:String,
    var vip:Int

)
