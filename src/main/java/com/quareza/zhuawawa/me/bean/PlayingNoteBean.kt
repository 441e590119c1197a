/*
 * Wraps one mutable String value; equality and hashCode follow it.
 */
package com.quareza.zhuawawa.me.bean

data class PlayingNoteBean(var value: String)
