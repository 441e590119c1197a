/*
 * Wraps a single mutable String value with generated equals and copy.
 */
package com.quareza.zhuawawa.me.bean

data class PicOfflineMachineBean(var value: String)
