/*
 * Runs the customer-service chat screen: it needs a logged-in user, loads that user's message
 * history 20 rows per page into a ChatAdapter, and sends text or image messages. The history list
 * shows the newest rows at the top, so every sent message is built locally and inserted at index 0
 * instead of reloading. Images go picker → file path → multipart upload → returned key turned into
 * a URL → sent as the message text, or, for the crop result, token request → Qiniu upload → key →
 * the same send path. The callbacks share personalBean, chatAdapter, selectedImagePath and the
 * totalPages/currentPage paging pair, and the progress bar shown at upload start is hidden only by
 * the send callbacks or an upload failure.
 */
package com.quareza.zhuawawa.me

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.ResetApplication
import com.quareza.zhuawawa.hpage.bean.PersonalBean
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.common.CommonApi
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.me.adapter.ChatAdapter
import com.quareza.zhuawawa.me.bean.ChatDtlPageBean
import com.quareza.zhuawawa.splash.LoginListActiviy
import com.tencent.mm.opensdk.utils.Log

import app.base.BaseActivity
import app.common.DateUtils
import common.FileUtils
import common.UserManager
import app.common.ToastUtils
import app.common.ViewAnimUtils

import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UpCompletionHandler
import org.greenrobot.eventbus.EventBus

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.File
import java.util.ArrayList

import org.json.JSONObject

/**
 * Screen for chatting with support, with history paging, text sending and image upload; the
 * request codes below tie permission and picker results back to this class.
 */
class ChatActivity : BaseActivity() {

    /**
     * Page count reported by the server; stays 0 until the first page returns, so a load-more
     * trigger before then ends loading at once.
     */
    private var totalPages : Int = 0
    /**
     * Created in setupServiceInfo; the callbacks use !! on it, so none of them may run before that
     * method.
     */
    private var chatAdapter : ChatAdapter? = null
    private val requestCodeCropImage = 102
    private val requestCodeOpenGalery = 101
    private val requestCodeTakePhoto = 100
    private val requestCodePermissions = 10
    private val reservedRequestCode = 9
    private val reservedCount = 6
    /**
     * Last page requested by load-more; starts at 1 because setupServiceInfo loads page 1
     * directly.
     */
    private var currentPage : Int = 1
    private var  selectedImage: Bitmap? = null
    /**
     * Local file path of the picked or cropped image; startQiniuUpload reads it, so it must be set
     * before that call.
     */
    private var selectedImagePath = ""
    private var permissionsDenied: Boolean? = false
    private  var personalBean : PersonalBean? = null //个人信息
    /**
     * Called from the page callback so the load-more listener can compare currentPage against the
     * server's count.
     */
    fun setTotalPages(totalPages: Int) {
        this.totalPages = totalPages
    }

    fun getChatAdapter(): ChatAdapter? {
        return chatAdapter
    }

    private var isFirstLoad: Int? = 1
    /**
     * The user check runs before super.initParams, so with no stored user the screen only
     * redirects to login and finishes, and no views or listeners are set up.
     */
    override fun initParams() {
        personalBean = UserManager.getCurrentUser()
        if (personalBean == null) {
            ToastUtils.showToast("请先登录再进行操作")
            val intent = Intent(this, LoginListActiviy::class.java)
            startActivity(intent)
            finish()
            return
        }
        super.initParams()
        initClickListeners()
        initViews()
        setupImageButton()
    }

    override fun initView() {
        setLayoutResId(R.layout.activity_chat)
    }

    /**
     * Requests page `page` (size 20) for the current user; page 1 replaces the adapter data, later
     * pages append and end load-more when empty. With no userId no request is sent; a null body or
     * null voList changes nothing.
     */
    private fun loadChatPage(page: Int) {
        val userId = personalBean?.userId
        userId?.let {
            RetrofitService.createAPIPHP().getMysqlData(page, 20, it)
                .enqueue(object : MyCallback<ChatDtlPageBean, HttpResult<ChatDtlPageBean>>() {
                    override fun onFailed (errorCtx : HttpResult.ErrorCtx?) {
                        // On failure the error text is shown only when present, but load-more is
                        // always marked failed so the user can retry.
                        if (errorCtx?.errorMsg != null) ToastUtils.showToast(errorCtx?.errorMsg)
                            // 加载失败
                        chatAdapter!!.loadMoreFail()
                    }

                    override fun onSuccess (dataBean : ChatDtlPageBean?) {
                        if(dataBean != null && dataBean.voList != null) {
                            val list = dataBean.voList
                            // 更新总页数
                            setTotalPages(dataBean.totalPages)

                            // Page 1 is also the reload path, so old rows are cleared first to
                            // avoid duplicates, and load-more is re-enabled after a possible
                            // earlier loadMoreEnd.
                            if (page == 1) {
                                // 第一页数据
                                chatAdapter?.data?.clear()
                                chatAdapter?.addData(list)
                                chatAdapter?.setEnableLoadMore(true)
                            } else {
                                // 后续页数据
                                if (list != null && list.size>0) {
                                    chatAdapter!!.addData(list)
                                    chatAdapter!!.loadMoreComplete()
                                } else {
                                    chatAdapter!!.loadMoreEnd()
                                }
                            }
                        }
                    }
                    override fun onAutoLogin() {}

                })
        }
    }
    /**
     * Sets the title and help text, binds a new ChatAdapter to the list, loads page 1 and wires
     * load-more and item clicks.
     */
    private fun setupServiceInfo() {
        findViewById<TextView>(R.id.tv_mine_title).text = "客服中心"

        // The contact handle comes from preferences with a built-in default and is spliced into
        // the help text below.
        val wechat_official : String = ResetApplication.getPrefString("wechat_official", "example_wx01")

        findViewById<TextView>(R.id.shuoming).text = "上班时间8:30-02:30，客服平均回复时间10分钟，可添加官微" + wechat_official + "联系更方便，如遇问题无法处理联系高级客服13000000000"
        if ("front/member/tabdotmemberid?dotid=888896".contains("888895") && ResetApplication.getPrefString("vivo_open_yinliu","0")=="0") {
            findViewById<TextView>(R.id.shuoming).text = "上班时间8:30-02:30，客服平均回复时间10分钟，如遇问题无法处理添加官微或高级客服13000000000"
        }

        val rvOrder = findViewById<RecyclerView>(R.id.order_list)

        // Both the adapter property and bindToRecyclerView are set; the adapter's load-more and
        // click features work on the bound view.
        chatAdapter = ChatAdapter()
        rvOrder.adapter = chatAdapter
        chatAdapter?.bindToRecyclerView(rvOrder)

        // 加载初始数据
        loadChatPage(1)

        // 设置加载更多监听器
        chatAdapter!!.setOnLoadMoreListener({
            // Example: totalPages 3 loads page 2 on the first trigger, page 3 on the second, then
            // calls loadMoreEnd on the third.
            if (currentPage < totalPages) {
                currentPage++
                loadChatPage(currentPage)
            } else {
                chatAdapter!!.loadMoreEnd()
            }
        }, rvOrder)

        // 关闭自动加载更多
        chatAdapter!!.disableLoadMoreIfNotFullPage()

        // Each row's msg is treated as an image address; a relative value gets the Qiniu base URL
        // in front, and only a result starting with http opens the viewer.
        chatAdapter!!.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position -> //你的点击响应
                if (position < chatAdapter!!.data.size) {
                    val chatItem = chatAdapter!!.data[position]
                    var imageUrl = chatItem.msg
                    if (!imageUrl.startsWith("http")) {
                        imageUrl = CommonApi.QI_NIU_BASE_URL + imageUrl
                    }
                    if (imageUrl.startsWith("http")) {
                        val intent = Intent(
                            this,
                            IMGActivity::class.java
                        )
                        // The image address goes under the "invitationCode" extra, the key the
                        // viewer screen is started with here.
                        intent.putExtra("invitationCode", imageUrl)
                        startActivity(intent)
                    }
                }
            }
    }

    /**
     * Sets the layout manager before setupServiceInfo attaches the adapter, then loads data
     * through it.
     */
    private fun initViews() {

        // Set up RecyclerView
        val rvOrder = findViewById<RecyclerView>(R.id.order_list)
        rvOrder.layoutManager = LinearLayoutManager(this)
        // Fires when a row view is recycled, which starts once the list is scrolled, so the help
        // panel is hidden from then on.
        rvOrder.setRecyclerListener {
            findViewById<LinearLayout>(R.id.ll_shuoming).setVisibility(View.GONE)
        }

        // Setup data
        setupServiceInfo()
    }
    /**
     * Wires back, add-contact and send-text buttons; the send callback reads chatAdapter, which
     * initViews creates.
     */
    private fun initClickListeners() {
        // The top-right text view is blanked here, so it shows nothing on this screen.
        findViewById<TextView>(R.id.mine_tv_loginout).text = ""
        findViewById<ImageView>(R.id.iv_mine_back).setOnClickListener{ v->
            ViewAnimUtils.fadeIn(findViewById<ImageView>(R.id.iv_mine_back))

            finish()
        }
        findViewById<TextView>(R.id.btn_tianjiaguanwei).setOnClickListener{ v->

            if (UserManager.isLoggedIn()) {
                // Opens the add-contact screen only for a logged-in user, passing 0 as "wechatid".
                val intent = Intent(this, AddWxActivity::class.java)
                intent.putExtra("wechatid", 0)
                startActivity(intent)
            } else {
                Log.i("test", " onResume() 没有登录")
                ToastUtils.showToast("您没有登录")
            }
        }
        findViewById<TextView>(R.id.btn_fasong).setOnClickListener{ v->
            val name= findViewById<EditText>(R.id.edt_login_name).text.toString()
            var userId = personalBean?.userId
            // Empty input or a missing userId sends nothing and gives no feedback; type 2 is the
            // value this screen sends for every message.
            if (userId != null && name.length>0) {
                RetrofitService.createAPIPHP().insMysqlData(userId, 2, name)
                    .enqueue(object : MyCallback<ChatDtlPageBean, HttpResult<ChatDtlPageBean>>() {
                        override fun onAutoLogin() {

                        }

                        override fun onSuccess(dataBean: ChatDtlPageBean?) {
                            ToastUtils.showToast("发送成功，客服可能15分钟内回复")
                            val list : ArrayList<ChatDtlPageBean.ChatDtlBean> = ArrayList()

                            val createTime = DateUtils.formatTime(System.currentTimeMillis())
                            // Builds a local row from the sent text and the current time so the
                            // list shows it at once; the arguments follow the ChatDtlBean
                            // constructor order.
                            list.add( ChatDtlPageBean.ChatDtlBean(88, createTime, "", userId, 2, name))

                            // Index 0 plus scrollToPosition(0) below puts the new message in view
                            // at the top, matching the list order.
                            chatAdapter?.addData(0, list)
                            chatAdapter!!.loadMoreComplete()
                            findViewById<EditText>(R.id.edt_login_name).setText("")
                            findViewById<RecyclerView>(R.id.order_list).scrollToPosition(0)
                        }

                        // The input is kept on failure, so the user can send it again.
                        override fun onFailed(errorCtx: HttpResult.ErrorCtx?) {
                            ToastUtils.showToast("发送失败")
                        }

                    })
            }
        }
    }



    /**
     * Opens the picker at once when read-storage permission is held; otherwise it explains why in
     * a dialog and returns, and the picker opens later from onRequestPermissionsResult.
     */
    private fun setupImageButton() {
        findViewById<TextView>(R.id.btn_tupian).setOnClickListener{ v->
            // 首先检查权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 如果没有权限，请求权限
                val builder = AlertDialog.Builder(this)
                builder.setTitle("提示")
                builder.setMessage("如给客服发送图片，本APP需要访问你手机相册，请授权")
                // Only the positive button starts the system request, with requestCodePermissions
                // so the result is matched later.
                builder.setPositiveButton("去授权") { dialog, which ->
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), requestCodePermissions)
                }
                // Cancel only records the refusal; the picker is not opened.
                builder.setNegativeButton("取消") { dialog, which ->
                    permissionsDenied = true
                }
                builder.create().show()
                return@setOnClickListener
            }
            // 如果已经有权限，直接打开图片选择器
            openImagePicker()
        }
    }

    /**
     * The picked image comes back to onActivityResult under requestCodeOpenGalery.
     */
    private fun openImagePicker() {
        val pickPhoto = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(Intent.createChooser(pickPhoto, resources.getString(R.string.select_picture)), requestCodeOpenGalery)
    }


    /**
     * Turns an upload key into a full URL (prefixing the chat-image host unless it already starts
     * with http) and sends it as a type-2 message like typed text; a null or empty key sends
     * nothing.
     */
    private fun sendImageMessage(imageKey: String?) {
        var imagePath = ""
        if (imageKey != null && !TextUtils.isEmpty(imageKey)) {
            // 不是完整地址时拼接图片域名
            if (!imageKey.startsWith("http")) {
                imagePath = "http://chat-images.example/" + imageKey
            } else {
                imagePath = imageKey
            }
            var userId = personalBean?.userId
            // A val copy is captured by the callback so the local row uses the same URL that was
            // sent.
            val finalImagePath = imagePath
            if (userId != null) {
                RetrofitService.createAPIPHP().insMysqlData(userId, 2, finalImagePath)
                    .enqueue(object :
                        MyCallback<ChatDtlPageBean, HttpResult<ChatDtlPageBean>>() {
                        override fun onAutoLogin() {

                        }

                        override fun onSuccess(dataBean: ChatDtlPageBean?) {
                            // Hides the progress bar shown when the upload started; !! requires
                            // the base activity to provide one.
                            findProgressBar()!!.visibility = View.GONE
                            ToastUtils.showToast("发送成功，客服可能15分钟内回复")
                            val list : ArrayList<ChatDtlPageBean.ChatDtlBean> = ArrayList()

                            val createTime =
                                DateUtils.formatTime(System.currentTimeMillis())
                            list.add(
                                ChatDtlPageBean.ChatDtlBean(
                                    88,
                                    createTime,
                                    "",
                                    userId,
                                    2,
                                    finalImagePath
                                )
                            )

                            chatAdapter?.addData(0, list)
                            chatAdapter!!.loadMoreComplete()
                            // The text field is cleared here as well, even though an image message
                            // does not use it.
                            findViewById<EditText>(R.id.edt_login_name).setText("")
                            findViewById<RecyclerView>(R.id.order_list)
                                .scrollToPosition(0)
                        }

                        override fun onFailed(errorCtx: HttpResult.ErrorCtx?) {
                            ToastUtils.showToast("发送失败")
                            findProgressBar()!!.visibility = View.GONE
                        }
                    })
            }
        }
    }


    /**
     * Uploads the file at selectedImagePath with the given token and a null key, then sends the
     * key from the JSON response; an empty path returns without uploading.
     */
    private fun startQiniuUpload(qiniuToken: String)
    {
        if (TextUtils.isEmpty(this.selectedImagePath)) {
            return
        }
        val file = File(this.selectedImagePath)
        val uploadManager = UploadManager()
        uploadManager.put(file, null, qiniuToken, object : UpCompletionHandler {
            override fun complete(key: String?, info: ResponseInfo?, response: JSONObject?) {
                // Only HTTP 200 counts as success; if the response JSON is null the key passed on
                // is null and sendImageMessage does nothing.
                if (info != null && info.statusCode == 200) {
                    sendImageMessage(response?.getString("key"))
                } else {
                    ToastUtils.showToast("上传失败")
                }
            }
        }, null)
    }

    /**
     * Handles two results: a gallery pick uploaded through the app API, and a crop result uploaded
     * through Qiniu. Other codes, including a return from the settings page, fall through with no
     * action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeOpenGalery) {
            if (resultCode == RESULT_OK) { // 图片的返回码
                // data or its Uri may be null on some pickers; the path lookup then gives nothing
                // or throws, and both end in the empty-path check below.
                val imageUri = data?.data
                var picturePath: String = ""
                try {
                    // If the path can't be resolved it stays empty and nothing is uploaded.
                    picturePath = FileUtils.getRealFilePathFromUri(applicationContext, imageUri)
                } catch (e: Exception) {
                    Log.e("FileUtils", "Error getting file path")
                    e.printStackTrace()
                }
                if (picturePath.length == 0) {
                    ToastUtils.showToast("上传失败")
                    return
                }
                // Stored so the rest of the flow reads the same path the upload uses.
                this.selectedImagePath = picturePath

                var file = File(selectedImagePath);
                // create RequestBody instance from file
                var body : RequestBody  =
                    RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        file
                    );

                // MultipartBody.Part is used to send also the actual file name
                var imgBody = MultipartBody.Part.createFormData("file", file.getName(), body);

                // finally, execute the request
                RetrofitService.createAPI().updateMachinePicNG(imgBody).enqueue(object : MyCallback<Any, HttpResult<Any>>() {
                    override fun onAutoLogin() {
                        android.util.Log.i("test", "onAutoLogin: ")
                    }

                    override fun onFailed(errorCtx : HttpResult.ErrorCtx?) {
                        android.util.Log.i("test", "errorCtx: "+errorCtx)
                        ToastUtils.showToast("上传失败")
                        findProgressBar()!!.visibility = View.GONE
                    }
                    // The response body itself, as text, is taken as the image key and passed to
                    // sendImageMessage, which builds the full URL.
                    override fun onSuccess(resultData : Any?) {
                        android.util.Log.i("test", "resultData: "+resultData)
                        resultData?.let {
                            if (resultData.toString().length > 0) {
                                sendImageMessage(resultData.toString())
                            } else {
                                ToastUtils.showToast("上传失败");
                            }
                        } ?: run {
                            ToastUtils.showToast("上传失败");
                        }
                    }
                });

                if (picturePath.length > 0) {
                    // The bitmap is decoded after the request is queued, so it does not delay the
                    // upload start.
                    selectedImage = BitmapFactory.decodeFile(picturePath)
                }
                // 显示ProgressBar
                findProgressBar()?.setVisibility(View.VISIBLE)
                return
            }
        } else if (requestCode == requestCodeCropImage && resultCode == RESULT_OK && data != null) {
            // Crop results need both RESULT_OK and non-null data; a null Uri ends the branch with
            // no feedback.
            val resultUri = data.data
            if (resultUri != null) {
                // 裁剪后的图片Uri处理
                val picturePath = FileUtils.getRealFilePathFromUri(applicationContext, resultUri)
                this.selectedImagePath = picturePath
                selectedImage = BitmapFactory.decodeFile(picturePath)
                // 显示ProgressBar
                findProgressBar()?.visibility = View.VISIBLE
                // A fresh upload token is fetched without cache on every crop; the upload starts
                // only after it arrives.
                RetrofitService.createAPINoCache().getQiNiuToken().enqueue(object : MyCallback<String, HttpResult<String>>() {
                    override fun onAutoLogin() {
                    }

                    override fun onSuccess(s : String?) {
                        // s!! assumes a successful response always carries a token string.
                        startQiniuUpload(s!!)
                    }

                    override fun onFailed(errorCtx : HttpResult.ErrorCtx?) {
                        if (errorCtx?.errorMsg != null) ToastUtils.showToast(errorCtx?.errorMsg)
                    }
                })

            }
        }
    }

    /**
     * Unregisters only when registered, since the screen does not itself register with EventBus in
     * the code here.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Completes the permission flow from setupImageButton: grant opens the picker, denial sends
     * the user to this app's system settings page.
     */
    override fun onRequestPermissionsResult(requestCode : Int, permissions : Array<String?>, grantResults : IntArray) {
        // An empty result array, as when the request is interrupted, returns before the super
        // call.
        if (grantResults.size < 1) return
        if (requestCode == requestCodePermissions) {  // 我定义的请求码
            if (grantResults.size > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 如果在权限请求后授予了权限，直接打开图片选择器
                openImagePicker()
            } else {
                // 如果权限被拒绝，跳转到应用设置页面
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", packageName, null)
                intent.setData(uri)
                // The settings page reuses requestCodePermissions, which onActivityResult does not
                // handle, so the user must tap the image button again after granting.
                startActivityForResult(intent,  requestCodePermissions)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
