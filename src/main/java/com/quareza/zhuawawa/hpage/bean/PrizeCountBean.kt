/*
 * Pairs a diamond balance, stored as Float, with a purpose string.
 */
package com.quareza.zhuawawa.hpage.bean

class PrizeCountBean(
    var diamonds: Float, //余额
    var purpose: String
)
