package com.quareza.zhuawawa.me.event

/**
 * Asks the goods list to load again from its first page.
 */
class RefreshEvent
