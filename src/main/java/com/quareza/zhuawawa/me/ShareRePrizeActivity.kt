/*
 * Shows invited friends in a five-column grid, with a button that toggles between a five-item
 * preview and the full list. initFriendList must run before initListeners, because the click
 * handler dereferences friends, previewFriends and friendsAdapter with the !! operator. The
 * expanded flag records which of the two lists the adapter currently holds, and each tap swaps
 * both the list and the arrow icon.
 */
package com.quareza.zhuawawa.me

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseActivity
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.me.adapter.ShareFriendsAdapter
import com.quareza.zhuawawa.me.bean.FriendsBean
import kotlinx.android.synthetic.main.activity_share_prize.*

//推荐奖励
class ShareRePrizeActivity : BaseActivity() {
    private var friendsAdapter: ShareFriendsAdapter? = null
    private var friends: ArrayList<FriendsBean>? = null
    // True while the adapter shows the full friends list, and false while it shows previewFriends.
    private var expanded = false
    // Holds the first five entries of friends as the same objects, not copies.
    private var previewFriends: ArrayList<FriendsBean>? = null

    override fun initData() {
        super.initData()
        initTitleBar()
        initFriendList()
        initListeners()
    }

    override fun initView() {
        setLayoutResId(R.layout.activity_share_prize)
    }

    private fun initTitleBar() {
        findViewById<TextView>(R.id.tv_mine_title).text = resources.getString(R.string.yaoqing_jiangli)
        findViewById<TextView>(R.id.mine_tv_loginout).text = ""
        findViewById<ImageView>(R.id.iv_mine_back).setOnClickListener { finish() }
    }

    private fun initFriendList() {
        // With a span count of 5, the five-item preview fills exactly one grid row.
        share_friend_list.layoutManager = GridLayoutManager(this@ShareRePrizeActivity, 5, LinearLayoutManager.VERTICAL, false)
        friends = ArrayList<FriendsBean>()
        // The inclusive range 0..8 adds nine entries.
        for (i in 0..8) {
            friends!!.add(FriendsBean(""))
        }
        // Only a list longer than five gets the more button and a preview. With nine entries, the
        // preview holds items 0 to 4, and items 5 to 8 appear when expanded.
        if (friends!!.size > 5) {
            findViewById<ImageView>(R.id.more_btn).visibility = View.VISIBLE
            previewFriends = ArrayList()
            for (i in 0..4) {
                previewFriends!!.add(friends!![i])
            }
            friendsAdapter = ShareFriendsAdapter(previewFriends!!)
        } else {
            // INVISIBLE keeps the button's space in the layout, so the layout does not shift.
            findViewById<ImageView>(R.id.more_btn).visibility = View.INVISIBLE
            friendsAdapter = ShareFriendsAdapter(friends!!)
        }
        share_friend_list.adapter = friendsAdapter
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.more_btn).setOnClickListener {
            // The toggle acts only when there are more than six entries. With nine entries, taps
            // alternate between nine and five items.
            if (friends!!.size > 6) {
                if (!expanded) {
                    friendsAdapter!!.setNewData(friends)
                    more_btn.setImageResource(R.mipmap.ic_my_invite_46x26px_up)
                    expanded = true
                } else {
                    friendsAdapter!!.setNewData(previewFriends)
                    more_btn.setImageResource(R.mipmap.ic_my_invite_46x26px_more)
                    expanded = false
                }
            }
        }
        findViewById<FrameLayout>(R.id.weixin_share).setOnClickListener {

        }
        findViewById<FrameLayout>(R.id.qq_share).setOnClickListener {

        }
        findViewById<FrameLayout>(R.id.pyou_share).setOnClickListener {

        }
    }
}
