package com.quareza.zhuawawa.me.bean

/**
 * 描述：发货地址
 */
data class DelivertBean(var name: String) {
}
