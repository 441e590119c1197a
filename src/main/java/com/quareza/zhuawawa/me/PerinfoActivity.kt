/*
 * Shows the logged-in user's name and avatar and lets the user replace the avatar with a picture
 * from the gallery. initData fills the toolbar, reads the cached user from UserManager and binds
 * the row clicks, and onResume rereads the name from the same source. Tapping the avatar row asks
 * for storage read permission: a grant opens the picker, and a refusal opens the app's system
 * settings page. The picked file is sent to the server as a multipart upload. The returned image
 * name or URL goes to applyHeadImage, which shows it and saves it to the member profile together
 * with the cached user name. A loading bar is shown during these requests and their callbacks hide
 * it.
 */
package com.quareza.zhuawawa.me

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import android.view.View

import app.base.BaseActivity
import common.FileUtils
import app.common.ImageLoaderHelper
import app.common.ToastUtils
import common.UserManager

import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.hpage.bean.PersonalBean
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.common.CommonApi
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.tencent.mm.opensdk.utils.Log

import kotlinx.android.synthetic.main.activity_perinfo.*

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PerinfoActivity : BaseActivity() {
    /**
     * Cached copy of UserManager.userInfo, refreshed in loadUserInfo and onResume; applyHeadImage
     * needs its userId and userName before it saves an avatar.
     */
    private var personalInfo: PersonalBean? = null
    private val PICK_PERMISSION_CODE = 9

    private val REQUEST_CODE_CAPTURE = 100
    /**
     * Request code for the gallery chooser started by openImagePicker; onActivityResult uploads
     * the chosen file for this code.
     */
    private val REQUEST_CODE_PICK = 101
    private val REQUEST_CODE_CROP = 102

    private val maxAttemptCount = 6
    /**
     * Bitmap decoded from the file path of the last picked or cropped image.
     */
    private var selectedBitmap: Bitmap? = null
    /**
     * Serves both as the request code for the storage permission and as the request code of the
     * settings screen opened after a refusal; that settings result matches neither branch of
     * onActivityResult, so it is ignored.
     */
    private val REQUEST_CODE_SETTINGS = 10
    private var loadingDialog: Dialog? = null
    private var mIsValueSynced: Boolean? = false
    /**
     * Path of the last picked or cropped file; empty until one is chosen.
     */
    private var imagePath: String = ""
    private val mAttemptCount: Int = 1

    //设置更新头像
    private fun applyHeadImage(headImg: String?) {
        var headImageUrl = headImg
        if (headImageUrl == null || TextUtils.isEmpty(headImageUrl)) {
            return
        }
        // Example: an upload result of "a/b.jpg" becomes the fixed base URL followed by "a/b.jpg",
        // while any string starting with "http", including "https", is kept as it is.
        if (!headImageUrl.startsWith("http")) {
            headImageUrl = "http://cdn.example/" + headImageUrl
        }

        val personalInfo = personalInfo
        val userId: Int? = personalInfo?.userId
        // Without a cached user the avatar is neither shown nor sent to the server; the loading
        // bar goes.
        if (userId == null) {
            loadingBar()!!.visibility = View.GONE
            return
        }
        // The avatar view shows the new image before the server confirms the change;
        // setEditMemberInfo is sent the full URL together with the cached user name.
        ImageLoaderHelper.getInstance().loadImage(this, headImageUrl, iv_detail_avator)
        /**修改头像  */
        RetrofitService.createAPI().setEditMemberInfo(headImageUrl, personalInfo!!.userName)
            .enqueue(object : MyCallback<Any,HttpResult<Any>>() {
                override fun onAutoLogin() {
                }

                override fun onFailed(errorCtx: HttpResult.ErrorCtx?) {
                    ToastUtils.showToast("修改头像失败 请联系客服修改")
                    loadingBar()!!.visibility = View.GONE
                }

                override fun onSuccess(resultData: Any?) {
                    loadingBar()!!.visibility = View.GONE
                    ToastUtils.showToast("修改头像成功")
                }
            })
    }

    /**
     * Passes the layout to BaseActivity; the synthetic view references used throughout this class
     * come from activity_perinfo.
     */
    override fun initView() {
            setLayoutResId(R.layout.activity_perinfo)
    }
    /**
     * 初始化Toolbar
     */
    private fun initToolbar() {
        tv_mine_title.text = resources.getString(R.string.perinfo)
        // Clears the text of mine_tv_loginout so that nothing shows there on this screen.
        mine_tv_loginout.text = ""
        iv_mine_back.setOnClickListener { finish() }
    }

    /**
     * 加载用户信息
     */
    private fun loadUserInfo() {
        if (UserManager.isLogin) {
            // The !! throws if UserManager reports a login but holds no user info.
            personalInfo = UserManager.userInfo!!
            personalInfo?.let { user ->
                if (!TextUtils.isEmpty(user.userName)) {
                    tv_username.setText(personalInfo?.userName)
                }
                var headImg: String? = user.headImage
                if (!TextUtils.isEmpty(headImg)) {
                    // Relative image names are resolved against CommonApi.QI_NIU_BASE_URL; names
                    // that already start with "http" are loaded unchanged.
                    val mHeadImg = if (headImg!!.startsWith("http")) headImg else CommonApi.QI_NIU_BASE_URL + headImg
                    ImageLoaderHelper.getInstance().loadImage(this, mHeadImg, iv_detail_avator)
                }
            }
        }
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        // The avatar row starts the permission-then-picker flow; the name row opens
        // EditUserInfoActivity, and onResume picks up the edited name on return.
        rl_head.setOnClickListener { onAvatarClick() }
        ll_name.setOnClickListener { onNameClick() }
    }

    private fun onAvatarClick() {
        // The picker is opened only from onRequestPermissionsResult, so every tap goes through the
        // permission callback, even when access was granted earlier.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_CODE_SETTINGS)
    }

    private fun onNameClick() {
        openActivity(this, EditUserInfoActivity::class.java)
    }

    //打开图片选择选择
    private fun openImagePicker() {
        // The ACTION_PICK intent on the external images collection is wrapped in a chooser, and
        // its result arrives in onActivityResult with REQUEST_CODE_PICK.
        val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(
            Intent.createChooser(pickIntent, resources.getString(R.string.select_picture)),
            REQUEST_CODE_PICK
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                val uri = data?.data
                var path = ""
                // If the path lookup throws or finds nothing, path stays empty and nothing is
                // uploaded.
                try {
                    path = FileUtils.getRealFilePathFromUri(applicationContext, uri)
                } catch (e: Exception) {
                    Log.e("FileUtils", "Error getting file path")
                    e.printStackTrace()
                }
                if (path.length == 0) {
                    ToastUtils.showToast("上传失败")
                    return
                }
                imagePath = path

                var imageFile  = File(imagePath)
                val body = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile)
                // The whole file is sent as the body of a form part named "file" that carries the
                // file's own name.
                val filePart = MultipartBody.Part.createFormData("file", imageFile.name, body)


                // The upload runs asynchronously; on success it hands the returned string to
                // applyHeadImage, and a null or empty result only shows the failure toast.
                RetrofitService.createAPI().updateMachinePicNG(filePart)
                    .enqueue(object : MyCallback<Any, HttpResult<Any>>() {
                        override fun onAutoLogin() {
                            android.util.Log.i("test","onAutoLogin: ")
                        }

                        override fun onFailed(errorCtx: HttpResult.ErrorCtx?) {
                            android.util.Log.i("test","errorCtx: "+errorCtx)
                            ToastUtils.showToast("上传失败")
                            loadingBar()!!.visibility = View.GONE
                        }

                        override fun onSuccess(resultData: Any?) {
                            android.util.Log.i("test","resultData: "+resultData)
                            if(null != resultData && resultData.toString().length >0){
                                applyHeadImage(resultData.toString())
                            }else{
                                ToastUtils.showToast("上传失败")
                            }
                        }
                    })

                if (path.length > 0) {
                    // The path is always non-empty at this point, because an empty path returned
                    // earlier.
                    selectedBitmap = BitmapFactory.decodeFile(path)
                }
                // The bar is shown after the upload is queued and is hidden by the upload's
                // failure or by applyHeadImage.
                loadingBar()?.visibility = View.VISIBLE
            }
        } else if (requestCode == REQUEST_CODE_CROP) {
            // For a crop result the path and the decoded bitmap are stored and the loading bar is
            // shown; no request is started for it here.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val uri = data.data
                    if (uri != null) {
                        var path = ""
                        path = FileUtils.getRealFilePathFromUri(applicationContext, uri)
                        imagePath = path
                        selectedBitmap = BitmapFactory.decodeFile(path)
                        loadingBar()?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.hide()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // An empty result array, as when the request is interrupted, returns early without calling
        // super.
        if (grantResults.size < 1) {
            return
        }
        if (requestCode == REQUEST_CODE_SETTINGS) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker()
            } else {
                //跳转到设置界面
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.setData(Uri.fromParts("package", getPackageName(), null))
                startActivityForResult(intent, REQUEST_CODE_SETTINGS)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Runs after the first load and again on every return, for example from
        // EditUserInfoActivity, so the shown name follows UserManager; the avatar is not reloaded
        // here.
        if (UserManager.isLogin) {
            personalInfo = UserManager.userInfo!!
            tv_username.setText(personalInfo?.userName)
        }
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        super.initData()
        // The toolbar and the cached user's name and avatar are filled before the two row clicks
        // are bound.
        initToolbar()
        loadUserInfo()
        bindClickListeners()
    }
}
