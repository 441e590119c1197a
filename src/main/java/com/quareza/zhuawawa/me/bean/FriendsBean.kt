/*
 * Wraps a single image string as a data class value.
 */
package com.quareza.zhuawawa.me.bean

data class FriendsBean(
        var image: String
)
