package com.quareza.zhuawawa.hpage.bean

/**
 * Versions are Strings; compared as text, "1.10" sorts before "1.9".
 */
class VersionInfoBean( // 描述：版本更新信息 //currentVersion：当前版本 //date:日期 //downUrl：下载地址 //minVersion：最小版本 //updateLog:更新日志
    var minVersion: String,
    var updateLog: String,
    var currentVersion: String,
    var date: Long,
    var downUrl: String
)
