/*
 * Models one row of a multi-type list; the multi-item adapter calls getItemType, which returns
 * itmeType, to choose how the row is shown.
 */
package com.quareza.zhuawawa.hpage.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.quareza.zhuawawa.bean.DollBean

import java.util.ArrayList

data class HPMultiItem(
    var itmeType: Int,
    var bannerBean: ArrayList<BannerPage.BannerBean>,
    var dollBean: ArrayList<DollBean>,
    var broadCastBean: BroadCastBean
) : MultiItemEntity {
    /**
     * Expected values for itmeType.
     */
    companion object {
        val HEAD_ITEM = 1
        val DOLL_LIST = 2
    }

    override fun getItemType(): Int {
        return itmeType
    }
}
