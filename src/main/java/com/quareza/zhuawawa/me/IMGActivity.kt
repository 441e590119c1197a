/*
 * Shows one image full screen and closes on a tap or the back key. initData hides the status and
 * navigation bars with the fullscreen window flag and the sticky immersive system UI flags, then
 * calls initViews. initViews loads the image named in the intent into a PhotoView through
 * ImageLoaderHelper.
 */
package com.quareza.zhuawawa.me

import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import app.common.ImageLoaderHelper
import com.github.chrisbanes.photoview.PhotoView
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.play.BaseActivity

class IMGActivity : BaseActivity() {
    private var imageUrl = ""
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            //这里重写回退按钮
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_img
    }

    override fun initData() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val decorView = window.decorView
        val option =
            (View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        decorView.systemUiVisibility = option
        initViews()
    }

    override fun initViews() {
        // The URL comes from the "invitationCode" extra. If that extra is absent, toString turns
        // the null into the text "null", which is then passed to the loader.
        imageUrl = intent.getStringExtra("invitationCode").toString()
        val photoView = findViewById<PhotoView>(R.id.img_qr_code888)
        val attacher = photoView.attacher
        photoView.scaleType = ImageView.ScaleType.FIT_CENTER
        attacher.setScaleLevels(0.5f, 2.0f, 5.0f)
        // Scale levels 0.5, 2 and 5 are set, but with zooming off the image stays at its
        // FIT_CENTER size.
        attacher.setZoomable(false)
        ImageLoaderHelper.getInstance()
            .loadTransformedImage(
                this, imageUrl, photoView
            )
        photoView.setOnClickListener { v: View? -> finish() }
        val ll_base = findViewById<LinearLayout>(
            R.id.ll_base
        )
        ll_base.setOnClickListener { v: View? -> finish() }
    }

    override fun onPostInit() {
    }
}
