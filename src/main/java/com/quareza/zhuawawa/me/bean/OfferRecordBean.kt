/*
 * Holds a name, a Long time and an Int diamondCount, all mutable.
 */
package com.quareza.zhuawawa.me.bean

data class OfferRecordBean(var name: String, var time: Long, var diamondCount: Int)
