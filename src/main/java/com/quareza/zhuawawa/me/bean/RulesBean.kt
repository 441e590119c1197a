/*
 * Holds three mutable strings; as a plain class, equality is by reference.
 */
package com.quareza.zhuawawa.me.bean

class RulesBean(var content: String, var crtTime: String, var title: String)
