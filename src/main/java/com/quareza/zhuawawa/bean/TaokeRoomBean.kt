/*
 * Holds one page of TaokeBean items together with its paging counts.
 */
package com.quareza.zhuawawa.bean

class TaokeRoomBean(
        var totalPages: Int,
        var pageNo: Int,
        var pageSize: Int,
        var voList: ArrayList<TaokeBean>,
        var totalCount: Int);
