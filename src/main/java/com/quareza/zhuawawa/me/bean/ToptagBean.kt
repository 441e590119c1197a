/*
 * Wraps one mutable String value, compared and copied by value.
 */
package com.quareza.zhuawawa.me.bean

data class ToptagBean(var value: String)
