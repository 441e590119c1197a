/*
 * Carries flags for first-ever login and first login of the day.
 */
package com.quareza.zhuawawa.hpage.bean

class PopBean(
    var dayFirstLogin: Boolean,
    var firstLogin: Boolean
)
