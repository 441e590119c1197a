/*
 * Wraps a mutable list of banner entries, each pairing an image URL with a typed link and a title.
 */
package com.quareza.zhuawawa.hpage.bean

import java.util.ArrayList

data class BannerPage( // 描述： //id:id //imageUrl:图片网址 //linkUrl:链接网址 //title:标题 //linktype:链接类型

    var voList: ArrayList<BannerBean>
) {

    data class BannerBean(
        var id: Int,
        var imageUrl: String,
        var linktype: Int,
        var linkUrl: String,
        var title: String
    )

}
