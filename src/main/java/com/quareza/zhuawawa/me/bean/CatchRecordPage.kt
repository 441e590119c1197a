/*
 * Holds one page of catch records: the page count and the records on this page.
 */
package com.quareza.zhuawawa.me.bean

/**
 * 描述：抓取记录列表分页数据
 */
data class CatchRecordPage(
        var totalPages: Int,
        var voList: ArrayList<CatchRecordBean>) {
    /**
     * One record, where crtTime is a Long while isCatch and isSend are strings.
     */
    data class CatchRecordBean(
            var id: Int,
            var crtTime: Long,
            var isCatch: String,
            var isSend: String,
            var machineImage: String,
            var machineName: String
    ) {
    }
}
