package com.quareza.zhuawawa.login.bean

/**
 * 用户信息
 */
data class UserInfo(
    var headerImage: String,
    var userName: String,
    var balance: String,
    var clawCount: String,
    var mobile: String,
    var deviceNo: String
)
