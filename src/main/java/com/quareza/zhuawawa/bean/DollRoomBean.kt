package com.quareza.zhuawawa.bean

import java.util.ArrayList

/**
 * Description : 娃娃房bean
 */
class DollRoomBean(var totalPages: Int,
                   var pageNo: Int,
                   var pageSize: Int,
                   var voList: ArrayList<DollBean>,
                   var totalCount: Int)
