/*
 * Holds a titled system bulletin whose content entries are DollBean items.
 */
package com.quareza.zhuawawa.hpage.bean

import com.quareza.zhuawawa.bean.DollBean

import java.util.ArrayList

data class SystemBulletin( // 描述：系统公告 //id：id //name：标题 //voList：公告内容
    var id: Int,
    var name: String,
    var voList: ArrayList<DollBean>
)
