/*
 * Wraps a single string value in a data class holder.
 */
package com.quareza.zhuawawa.me.bean

data class KefuBean(
        var value: String
)
