/*
 * Runs the About Us screen. It shows the installed version name, then asks the server for app info
 * for the "ANDROID" platform and loads the returned app icon and WeChat QR code URLs into their
 * image views. A long press on the WeChat number copies it to the clipboard. A long press on the
 * QR image captures what the view draws and writes it as a JPEG into a "doll" folder under the
 * public Pictures directory, then asks the media scanner to index it. Every view is reached
 * through getCachedView, which keeps found views in viewCache.
 */
package com.quareza.zhuawawa.me

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.base.BaseActivity
import app.common.AppUtils
import app.common.ImageLoaderHelper
import app.common.ToastUtils
import app.common.ViewUtils
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.me.bean.AppInfo
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class AboutUsActivity : BaseActivity() {

    /**
     * Maps view ids to views already found; only non-null lookups are stored, so a missing id is
     * searched again on each call.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun initData() {
        super.initData()
        initTitleBar()
        loadAppInfo()
        bindListeners()
    }

    override fun initView() {
        // Only names the layout; the ids used below (wechat_num, img_wxQRCode, app_version and
        // others) must exist in it.
        layoutResId = R.layout.activity_us
    }

    private fun bindListeners() {
        (getCachedView(R.id.wechat_num) as TextView).setOnLongClickListener {
            ViewUtils.copyToClipboard(this@AboutUsActivity, (getCachedView(R.id.wechat_num) as TextView).text.toString())
            // Returning true consumes the long press, so no click handling follows it.
            true
        }

        (getCachedView(R.id.img_wxQRCode) as ImageView).setOnLongClickListener {
            (getCachedView(R.id.img_wxQRCode) as ImageView).buildDrawingCache(true)
            (getCachedView(R.id.img_wxQRCode) as ImageView).buildDrawingCache()
            // The bitmap is taken from the view's drawing cache, so the saved image is the QR code
            // as shown on screen at its displayed size, not the original download.
            val bitmap = (getCachedView(R.id.img_wxQRCode) as ImageView).drawingCache
            saveBitmapToAlbum(this@AboutUsActivity, bitmap)
            (getCachedView(R.id.img_wxQRCode) as ImageView).isDrawingCacheEnabled = false
            true
        }
    }


    private fun initTitleBar() {
        (getCachedView(R.id.txt_title) as TextView).text = resources.getString(R.string.about_us)
        (getCachedView(R.id.img_back) as ImageView).setOnClickListener {
            finish()
        }
    }

    /**
     * 显示版本号并加载应用图标和微信二维码
     */
    private fun loadAppInfo() {
        val appVersion = (getCachedView(R.id.app_version) as TextView)
        // The version shown is the installed package's.
        appVersion.text = packageManager.getPackageInfo(packageName, 0).versionName
        RetrofitService.createAPI()
            .aboutUs("ANDROID")
            .enqueue(object : MyCallback<AppInfo, HttpResult<AppInfo>>() {
                override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                    // A failure shows a toast only when the server supplied a message; otherwise
                    // nothing is shown.
                    if (ctx?.errorMsg != null) {
                        ToastUtils.showToast(ctx?.errorMsg)
                    }
                }

                override fun onAutoLogin() {

                }

                override fun onSuccess(info: AppInfo?) {
                    // Paths from the server are turned into full URLs; a null result leaves that
                    // image view untouched.
                    val appImage: String? = AppUtils.toFullUrl(info!!.appImage)
                    if (appImage != null) {
                        ImageLoaderHelper.getInstance().loadImage(this@AboutUsActivity, appImage, getCachedView(R.id.app_icon) as ImageView)
                    }
                    val wxQRCode = AppUtils.toFullUrl(info.wxQRCode)
                    if (wxQRCode != null) {
                        ImageLoaderHelper.getInstance().loadImage(this@AboutUsActivity, wxQRCode, getCachedView(R.id.img_wxQRCode) as ImageView)
                    }
                }

            })
    }

    private fun saveBitmapToAlbum(context: Context, bitmap: Bitmap) {
        val externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val absoluteFile = externalStoragePublicDirectory.absoluteFile
        val dollFile = File(absoluteFile, "doll")
        if (!dollFile.exists())
            dollFile.mkdirs()
        // The name is the current time in milliseconds, so 1234567890123 gives 1234567890123.jpg.
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val fileJPG = File(dollFile, fileName)
        var fos: FileOutputStream? = null
        var saved = false
        try {
            fos = FileOutputStream(fileJPG)
            // Quality 100 is the highest JPEG quality; saved stays false if opening the stream
            // threw before this line.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
                // Placed in finally so the result toast appears after both success and failure,
                // with its text chosen by saved.
                Toast.makeText(this, if (saved) "已保存到相册" else "保存失败", Toast.LENGTH_SHORT).show()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // The scan broadcast is sent only after a successful write, so no empty or broken file is
        // indexed.
        if (saved) context.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(File(fileJPG.path))))
    }

    /**
     * 按 id 查找视图并缓存
     */
    fun getCachedView(id: Int): View? {
        // The first call for an id falls back to findViewById; later calls return the cached view.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

}
