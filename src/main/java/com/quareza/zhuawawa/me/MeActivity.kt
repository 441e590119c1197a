package com.quareza.zhuawawa.me

import android.util.Log
import app.base.BaseActivity
import com.quareza.zhuawawa.R

/**
 * Container activity whose content is MeInfoFragment.
 */
class MeActivity : BaseActivity() {
    override fun onDestroy() {
        super.onDestroy()
        Log.i("test", " MeActivity onDestroy()")
    }

    public override fun initData() {
        super.initData()
        setupViews()
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        // The tag "meinfo" is how this fragment can be found later.
        ft.add(R.id.fragment_layout, MeInfoFragment(), "meinfo")
        ft.commit()
    }

    override fun initView() {
        setLayoutResId(R.layout.activity_me)
    }

    private fun setupViews() {}
}
