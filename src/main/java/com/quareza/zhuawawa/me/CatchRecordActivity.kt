/*
 * Shows a user's catch records in three swipeable pages: all, successful and failed. Each page is
 * a CatchRecordFragment built with index 0, 1 or 2. initData first fills the title bar, then
 * builds the tab titles and the fragments in matching order and hands both lists to one
 * FragmentTabAdapter that drives the ViewPager. Last, the TabLayout is linked to the pager so that
 * tapping a tab and swiping stay in step.
 */
package com.quareza.zhuawawa.me

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseActivity
import com.quareza.zhuawawa.R
import pageradapter.FragmentTabAdapter

class CatchRecordActivity : BaseActivity() {

    private var fragments = ArrayList<Fragment>()

    private lateinit var pagerAdapter: FragmentTabAdapter

    private lateinit var titles: ArrayList<String>

    override fun initView() {
        setLayoutResId(R.layout.activity_catch_record)
    }

    override fun initData() {
        super.initData()
        initViews()
        initTabs()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_mine_title).text = resources.getString(R.string.catch_record)
        findViewById<TextView>(R.id.mine_tv_loginout).text = ""
        findViewById<ImageView>(R.id.iv_mine_back).setOnClickListener {
            finish()
        }
    }

    private fun initTabs() {
        titles = ArrayList()
        // Spaces pad only the "all" title, so its label is wider than its bare text.
        titles.add(" " + resources.getString(R.string.all) + " ")
        titles.add(resources.getString(R.string.catch_suc))
        titles.add(resources.getString(R.string.catch_fail))

        for (i in titles.indices) {
            findViewById<TabLayout>(R.id.catch_record_tabLayout).addTab(findViewById<TabLayout>(R.id.catch_record_tabLayout).newTab().setText(titles[i]))
        }
        // The fragments are created in the same order as titles, so each page lines up with its
        // tab.
        fragments.add(CatchRecordFragment.newInstance(0))
        fragments.add(CatchRecordFragment.newInstance(1))
        fragments.add(CatchRecordFragment.newInstance(2))
        // 标题集合传递进去，当TabLayout和ViewPager联动时就会显示相应的标题
        pagerAdapter = FragmentTabAdapter(supportFragmentManager, fragments, titles)
        findViewById<ViewPager>(R.id.record_page).adapter = pagerAdapter

        // A limit of 3 exceeds the two neighbours any of the three pages can have, so no page is
        // torn down while swiping.
        findViewById<ViewPager>(R.id.record_page).offscreenPageLimit = 3
        // setupWithViewPager rebuilds the tabs from the adapter, so the tabs added in the loop
        // above are replaced by the adapter's page titles.
        findViewById<TabLayout>(R.id.catch_record_tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.record_page))
    }
}
