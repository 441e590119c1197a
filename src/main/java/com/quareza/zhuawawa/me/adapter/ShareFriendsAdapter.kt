/*
 * Shows a list of FriendsBean items in rows built from the share_friend_item layout, with
 * BaseQuickAdapter handling the list.
 */
package com.quareza.zhuawawa.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.me.bean.FriendsBean

/**
 * 描述：邀请好友分享页面Adapter
 */
class ShareFriendsAdapter(list:List<FriendsBean>): BaseQuickAdapter<FriendsBean, BaseViewHolder>(R.layout.share_friend_item,list) {

    /**
     * Sets nothing on the holder, so every row keeps its layout's default views.
     */
    override fun convert(holder: BaseViewHolder?, bean: FriendsBean?) {
    }
}
