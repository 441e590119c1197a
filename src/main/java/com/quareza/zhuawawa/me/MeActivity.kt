/*
 * Hosts MeInfoFragment in R.id.fragment_layout. initData adds it once under the tag "meinfo", and
 * onDestroy logs the teardown.
 */
package com.quareza.zhuawawa.me

import android.util.Log
import app.base.BaseActivity
import com.quareza.zhuawawa.R

class MeActivity : BaseActivity() {
    override fun onDestroy() {
        super.onDestroy()
        Log.i("test", " MeActivity onDestroy()")
    }

    public override fun initData() {
        super.initData()
        setupViews()
        val fragmentManager = supportFragmentManager
        // A recreated activity already holds the fragment that the fragment manager restored.
        if (fragmentManager.findFragmentByTag("meinfo") != null) return
        val ft = fragmentManager.beginTransaction()
        // The tag must match the findFragmentByTag lookup above, or a recreated activity would add
        // a second copy.
        ft.add(R.id.fragment_layout, MeInfoFragment(), "meinfo")
        ft.commit()
    }

    override fun initView() {
        setLayoutResId(R.layout.activity_me)
    }

    private fun setupViews() {}
}
