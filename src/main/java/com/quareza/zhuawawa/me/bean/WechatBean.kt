/*
 * Wraps one mutable String; changing it also changes its hashCode.
 */
package com.quareza.zhuawawa.me.bean

data class WechatBean(var value: String)
