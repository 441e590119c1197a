package com.quareza.zhuawawa.hpage.bean

/**
 * One notice of the home page's notice strip (used by the multi-item home rows).
 */
class BroadCastBean
