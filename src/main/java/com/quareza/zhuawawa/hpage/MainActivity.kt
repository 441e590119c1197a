/*
 * Builds the home screen and chains its start-up network requests and popups. initData fires
 * separate requests for tags, invitation info, popup flags, the WeChat account, the playing note,
 * picture settings and personal info, then checks the version after 100 ms. The tag string from
 * the server becomes the tab titles and the pager fragments, with a leading "全部" tab. The popups
 * run as a chain: fetchPop may call fetchSignDetail, which opens the sign dialog. Closing that
 * opens the share dialog, and closing the share dialog fetches the prize count when firstLogin is
 * set. The fields firstLogin, signList, signId and diamonds carry values between these async
 * callbacks.
 */
package com.quareza.zhuawawa.hpage

import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.base.BaseActivity
import common.FileUtils
import common.ScreenUtil
import app.common.SpUtil
import app.common.ToastUtils
import common.UserManager
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.ResetApplication
import com.quareza.zhuawawa.hpage.bean.PersonalBean
import com.quareza.zhuawawa.hpage.bean.PopBean
import com.quareza.zhuawawa.hpage.bean.PrizeCountBean
import com.quareza.zhuawawa.hpage.bean.VersionInfoBean
import com.quareza.zhuawawa.hpage.view.SignDialog
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.me.ChatActivity
import com.quareza.zhuawawa.me.MeActivity
import com.quareza.zhuawawa.me.MyInvitationCodeActivity
import com.quareza.zhuawawa.me.RechargeActivity
import com.quareza.zhuawawa.me.SearchActivity
import com.quareza.zhuawawa.me.bean.MyInvitationInfoBean
import com.quareza.zhuawawa.me.bean.PicExchangeRoleBean
import com.quareza.zhuawawa.me.bean.PicOfflineMachineBean
import com.quareza.zhuawawa.me.bean.PlayingNoteBean
import com.quareza.zhuawawa.me.bean.SignDtlBean
import com.quareza.zhuawawa.me.bean.ToptagBean
import com.quareza.zhuawawa.me.bean.WechatBean
import com.quareza.zhuawawa.util.DownloadConfig
import com.quareza.zhuawawa.util.TabPageIndicator
import java.io.File
import java.io.IOException
import kotlinx.android.synthetic.main.activity_main.*
import pageradapter.FragmentTabAdapter

class MainActivity : BaseActivity() {

    /**
     * onRequestPermissionsResult compares against this code, and a granted result there calls
     * openCamera.
     */
    private val CAMERA_PERMISSION_CODE = 0x06
    private val REQUEST_CODE_9 = 9
    private val REQUEST_CODE_10 = 10
    /**
     * Created in setupViewPager over fragments and tabTitles. Position i in one list must match
     * position i in the other.
     */
    private var pagerAdapter: FragmentTabAdapter? = null//fragment管理器
    private var prizeDialog: Dialog? = null
    private var shareDialog: Dialog? = null
    /**
     * Index 0 is "全部", added by loadTopTags before its request. The server tag names follow in
     * their order. The indicator and the adapter both use this list.
     */
    private var tabTitles = ArrayList<String>()
    /**
     * Holds the server tag names split on commas. Each successful tag fetch replaces the whole
     * list.
     */
    private var tabNames = ArrayList<String>()
    /**
     * Filled by setupViewPager: one fragment for "全部", then one per tag name, in the same order as
     * tabTitles.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * 打开相机请求码
     */
    private val REQUEST_CAPTURE = 100
    /**
     * Neither this code nor the next is used by the shown methods; only REQUEST_CAPTURE reaches
     * startActivityForResult.
     */
    private val REQUEST_TAKE_PHOTO_CAPTURE = 101
    private val REQUEST_TAKE_PHOTO_CAPTURE1 = 102
    private var isFirstLoad = true
    private var currentIndex = -1
    private var searchKey = ""
    /**
     * Set by openCamera. If FileUtils throws IOException it keeps its previous value, and a null
     * value means no capture starts.
     */
    private var photoFile: File? = null
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private var lastBackTime: Long = 0
    /**
     * Latched true by fetchPop when the server reports a first login, and never reset here. It is
     * read when the share dialog closes, to decide whether the prize dialog follows.
     */
    private var firstLogin = false
    /**
     * Assigned only in showSignDialog. signIn's callbacks use it, which works because signIn is
     * only reached from this dialog's own click listener.
     */
    private lateinit var signDialog: SignDialog
    /**
     * initData sets this to an empty list. fetchSignDetail later replaces it with the server's
     * voList.
     */
    var signList: ArrayList<SignDtlBean.SignDtl>?=null
    /**
     * Id of the first entry with status 0. It is only chosen while the value is still 0, so once
     * set it keeps that id for the rest of the activity.
     */
    var signId = 0//现在sign_id
    /**
     * Reward of the chosen sign entry. The success toast shows it as an Int, so 5.0f appears as
     * "5".
     */
    private var diamonds = 0f//现在钻石数量
    private var dayFirstLogin = false     //每日首次登录

    /**
     * Exits only on a second press within 2000 ms of the last toast. For example, a press at
     * t=10000 toasts, and a press at t=11500 (1500 ms later) finishes. A press at t=12500 (2500 ms
     * later) would toast again and reset the timer.
     */
    private fun handleBackPress() {
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            Toast.makeText(this, "再按一次退出！", Toast.LENGTH_SHORT).show()
            lastBackTime = System.currentTimeMillis()
        } else {
            finish()
        }
    }

    /**
     * Fragment order matches tabTitles: "全部" gets type 1 with an empty name, and the tag at index
     * i gets type i+2. Tags "A,B" give types 1, 2 and 3. This runs after loadTopTags has set
     * offscreenPageLimit to the title count, so the 3 set here is the value that remains.
     */
    private fun setupViewPager() {
        fragments.add(DollListPageFragment.newInstance(1, ""))
        for ((i, item) in tabNames.withIndex()) {
            fragments.add(DollListPageFragment.newInstance((i + 2), item))
        }
        pagerAdapter = FragmentTabAdapter(supportFragmentManager, fragments, tabTitles)
        hp_page.adapter = pagerAdapter
        hp_page.offscreenPageLimit = 3
    }

    /**
     * Reads the popup flags. Besides initData, onNewIntent also calls this, so a re-delivered
     * intent checks again for a first login or a daily first login.
     */
    private fun fetchPop() {
        RetrofitService.createAPI().getPop().enqueue(object : MyCallback<PopBean, HttpResult<PopBean>>() {
            override fun onSuccess(popBean: PopBean?) {
                if (popBean == null)
                    return
                if (popBean.firstLogin)
                    firstLogin = true
                if (popBean.dayFirstLogin) {
                    dayFirstLogin = true
                    // Starts the chain of sign dialog, then share dialog, then possibly the prize
                    // dialog.
                    fetchSignDetail()
                }
                // The flag is cleared right after use, so it only matters within this callback and
                // each later fetchPop starts from false.
                if (dayFirstLogin) {
                    dayFirstLogin = false
                }
            }

            override fun onFailed(errorCtx: HttpResult.ErrorCtx?) {
                if (errorCtx?.errorMsg != null)
                    ToastUtils.showToast(errorCtx.errorMsg)
            }

            override fun onAutoLogin() {

            }

        })
    }

    /**
     * Saves the invitation code, invitation count and bind code into SpUtil under those keys.
     * Failures are ignored, so any stored values stay. Both loadTopTags and initData call it, so
     * it runs twice during start-up.
     */
    private fun fetchInvitationMsg() {
        if (RetrofitService.createAPINoCache() != null) {
            if(RetrofitService.createAPINoCache().myInvitationInfo()!=null) {
            RetrofitService.createAPINoCache().myInvitationInfo().enqueue(object : MyCallback<MyInvitationInfoBean, HttpResult<MyInvitationInfoBean>>() {
                override fun onSuccess(bean: MyInvitationInfoBean?) {
                    if (bean == null)
                        return
                    SpUtil.putInt("invitationCode", bean.invitationCode)
                    SpUtil.putInt("invitationCount", bean.invitationCount)
                    SpUtil.putInt("bindCode", bean.bindCode)
                }

                override fun onAutoLogin() {
                }

                override fun onFailed(errorCtx: HttpResult.ErrorCtx) {

                }
            })
            }
        }
    }

    /**
     * "全部" is added before the request, so it is always title 0. On success the value is split on
     * commas: "a,b" gives titles [全部, a, b] and then builds the pager. A null or empty value
     * leaves only "全部", and no fragments are created.
     */
    private fun loadTopTags() {
        tabTitles.add("全部")
        RetrofitService.createAPI().getTopTag().enqueue(object : MyCallback<ToptagBean, HttpResult<ToptagBean>>() {
            override fun onSuccess(bean: ToptagBean?) {
                if (bean == null)
                    return
                val value = bean.value
                if (value != null && value.isNotEmpty()) {
                    // split always returns at least one element, so the size check passes whenever
                    // value is non-empty. "a,,b" would produce a tag with an empty name.
                    tabNames = ArrayList(value.split(","))
                    if (tabNames.size >= 1) {
                        for (item in tabNames) {
                            tabTitles.add(item)
                        }
                        val tabLayout = findViewById<TabPageIndicator>(R.id.tabLayout)
                        tabLayout.setTab(tabTitles)
                        // The indicator is bound to the pager before setupViewPager assigns the
                        // adapter a few lines later.
                        tabLayout.setViewPager(hp_page)
                        hp_page.offscreenPageLimit = tabTitles.size
                        tabLayout.setSliderColor(resources.getColor(R.color.login_title_sild))
                        tabLayout.setTextSize(13f)
                        tabLayout.setSelectTextSize(15f)
                        tabLayout.setSelectTextColor(resources.getColor(R.color.login_title))
                        tabLayout.setUnSelectTextColor(resources.getColor(R.color.login_title_un))
                        setupViewPager()
                    }
                }
            }

            override fun onFailed(errorCtx: HttpResult.ErrorCtx?) {
                if (errorCtx == null)
                    return

                //隐藏加载进度条
                progressBar!!.visibility = View.GONE
                if (errorCtx.errorMsg != null)
                    ToastUtils.showToast(errorCtx.errorMsg)

            }

            override fun onAutoLogin() {
            }

        })
        // This runs right after enqueue, before the response arrives, so the slider size is set
        // before the tabs exist.
        val tabLayout = findViewById<TabPageIndicator>(R.id.tabLayout)
        tabLayout.setSliderSize(ScreenUtil.dp2px(this, 42f), ScreenUtil.dp2px(this, 10f))
        fetchInvitationMsg()
    }

    /**
     * Sends signId as text. Success toasts the stored diamonds and dismisses the dialog, which
     * fires its dismiss listener and opens the share dialog. Failure re-enables the sign button so
     * the user can retry. onAutoLogin delegates to autoLogin.
     */
    private fun signIn(sign: String) {
        RetrofitService.createAPINoCache().userSign(sign).enqueue(object : MyCallback<Any, HttpResult<Any>>() {
            override fun onSuccess(t: Any?) {
                ToastUtils.showToast("签到成功，获得${diamonds.toInt()}钻石")
                signDialog.dismiss()
            }

            override fun onFailed(errorCtx: HttpResult.ErrorCtx?) {
                if (errorCtx == null)
                    return
                if (errorCtx.errorMsg != null)
                    ToastUtils.showToast(errorCtx.errorMsg)
                signDialog.setSignBtnClickable(true)
            }

            override fun onAutoLogin() {
                autoLogin()
            }

        })
    }

    private fun setupClicks() {
        img_head.setOnClickListener { openActivity(this, MeActivity::class.java) }
        img_wawa.setOnClickListener { openActivity(this, RechargeActivity::class.java) }
        img_wawa1.setOnClickListener { openActivity(this, RechargeActivity::class.java) }
        img_saoyisao1.setOnClickListener { openActivity(this, ChatActivity::class.java) }

        // The field becomes editable only after it is tapped.
        edt_soukey.setOnClickListener {//点击后设置焦点，可编辑
            edt_soukey.isFocusable = true
            edt_soukey.isFocusableInTouchMode = true
        }
        // On IME_ACTION_DONE with non-empty text, this opens SearchActivity, passing a Bundle
        // under "data" that holds the text under "parm". Empty text shows a hint and clears the
        // field. Returning false leaves the action unconsumed, so the editor's default handling
        // still runs.
        edt_soukey.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val content = edt_soukey.text
                if (content.isNotEmpty()) {
                    val bundle = Bundle()
                    bundle.putString("parm", content.toString())
                    val intent = Intent(this, SearchActivity::class.java)
                    intent.putExtra("data", bundle)
                    this.startActivity(intent)
                } else {
                    ToastUtils.showToast("请输入商品名称")
                    edt_soukey.setText("")
                }
            }
            false
        }//回车事件

    }

    /**
     * Builds a new dialog on every call, and only when at least one sign entry exists. Every
     * dismissal re-enables the button and opens the share dialog, including the one that follows a
     * successful sign-in.
     */
    private fun showSignDialog() {
        if (signList!=null && signList!!.size >=1) {
            signDialog = SignDialog(this,signList!!)
            signDialog.setSignListener(object : SignDialog.SignClickListener {
                override fun onSignClick() {
                    signIn(signId.toString())
                }
            })
            signDialog.setOnDismissListener {
                signDialog.setSignBtnClickable(true)
                showShareDialog()
            }
            signDialog.show()
        }
    }

    /**
     * Shows the prize amount as an Int, so 20.0 appears as "钻石+20". The gain button disables
     * itself, starts userAward and closes the dialog at once without waiting for the result.
     * Dismissal re-enables the button. Touching outside does not cancel the dialog.
     */
    private fun showPrizeDialog(prizeCountBean: PrizeCountBean) {
        prizeDialog = Dialog(this, R.style.BottomDialog)
        val content = LayoutInflater.from(this).inflate(R.layout.dialog_xinyonghu, null)
        val closeDia = content.findViewById<ImageView>(R.id.close_dia)
        val gainBtn = content.findViewById<TextView>(R.id.gain_prize)
        val diamondCount = content.findViewById<TextView>(R.id.diamond_count)
        diamondCount.text = "钻石+" + prizeCountBean.diamonds.toInt()
        val catchCount = content.findViewById<TextView>(R.id.catch_count)
        catchCount.text = prizeCountBean.purpose
        closeDia.setOnClickListener { prizeDialog?.dismiss() }
        gainBtn.setOnClickListener {
            gainBtn.setClickable(false)
            RetrofitService.createAPI().userAward().enqueue(object : MyCallback<Any, HttpResult<Any>>() {
                override fun onSuccess(t: Any?) {
                    ToastUtils.showToast("恭喜你已领取钻石，可以去抓娃娃啦")
                }

                override fun onFailed(errorCtx: HttpResult.ErrorCtx?) {
                    if (errorCtx != null && errorCtx.errorMsg != null) {
                        ToastUtils.showToast(errorCtx.errorMsg)
                    }
                }

                override fun onAutoLogin() {
                    autoLogin()
                }

            })
            prizeDialog?.dismiss()
        }
        prizeDialog?.setOnDismissListener { gainBtn.isClickable = true }
        prizeDialog?.setContentView(content)
        prizeDialog?.setCanceledOnTouchOutside(false)
        prizeDialog?.show()
    }

    /**
     * The dialog is built once and reused on later calls. Its dismiss listener reads firstLogin
     * when the dialog closes, not when it was built, so a later fetchPop result still counts.
     */
    private fun showShareDialog() {
        if (shareDialog == null) {
            shareDialog = Dialog(this, R.style.UpdateDialog)
            val content = LayoutInflater.from(this).inflate(R.layout.dialog_share, null) ?: return
            val closeBtn = content.findViewById<ImageView>(R.id.close_btn)
            val toShare = content.findViewById<TextView>(R.id.to_share)
            closeBtn.setOnClickListener { shareDialog?.dismiss() }
            toShare.setOnClickListener {
                shareDialog?.dismiss()
                openActivity(this, MyInvitationCodeActivity::class.java)
            }
            shareDialog?.setContentView(content)
            shareDialog?.setCanceledOnTouchOutside(true)
            shareDialog?.setOnDismissListener {
                if (firstLogin)
                    fetchPrizeCount()
            }
        }
        shareDialog?.show()
    }

    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) != null) {
            try {
                photoFile = FileUtils.createImageFile(this)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (photoFile != null) {
                if (photoFile!!.exists()) {
                    val currentapiVersion = android.os.Build.VERSION.SDK_INT
                    Log.e("currentapiVersion", "currentapiVersion====>$currentapiVersion")
                    if (currentapiVersion < 24) {
                        // 从文件中创建uri
                        val uri = Uri.fromFile(photoFile)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        startActivityForResult(intent, REQUEST_CAPTURE)
                    } else {
                        val values = ContentValues(1)
                        values.put(MediaStore.Images.Media.DATA, photoFile!!.absolutePath)
                        val url = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, url)
                        startActivityForResult(intent, REQUEST_CAPTURE)
                    }
                }
            }
        } else {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only delegates to the superclass; no request code is handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only the first back event (repeatCount 0) goes to handleBackPress and is consumed.
     * Auto-repeat events from a held key fall through to super.onKeyDown.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (event.repeatCount == 0) {
                    handleBackPress()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        fetchPop()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty result array returns before calling super.
        if (grantResults.size < 1)
            return
        if (requestCode == CAMERA_PERMISSION_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                Toast.makeText(this, resources.getString(R.string.camera_power), Toast.LENGTH_SHORT).show()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        //设置红钻
        val user = UserManager.instance.personal
        if (user != null) {
            img_wawa.text = "" + user.balance.toInt()
        }
    }

    /**
     * The requests below are enqueued one after another, and their callbacks arrive in whatever
     * order the server answers.
     */
    override fun initData() {
        super.initData()
        signList= ArrayList()
        /*1.注册点击*/
        setupClicks()
        /*2.标签设置*/
        loadTopTags()
        fetchInvitationMsg()
        /*3.弹框情况*/
        fetchPop()
        /*4.获取公众号（动态，随机）*/
        RetrofitService.createAPI().getWechat().enqueue(object : MyCallback<WechatBean, HttpResult<WechatBean>>() {
            override fun onSuccess(wechatBean: WechatBean?) {
                if (wechatBean == null)
                    return
                val wechat = wechatBean.value
                val wechats = wechat.split(',')
                //随机结果
                val wechatRandom = if (wechats.isNotEmpty()) wechats[(1..wechats.size).random() - 1] else "demo_official"
                ResetApplication.putPrefString("wechat_official", wechatRandom)
            }

            override fun onFailed(errorCtx: HttpResult.ErrorCtx) {}
            override fun onAutoLogin() {
            }

        })
        /*5.获取动态信息*/
        RetrofitService.createAPI().getPlayingNote().enqueue(object : MyCallback<PlayingNoteBean, HttpResult<PlayingNoteBean>>() {
            override fun onSuccess(playingNoteBean: PlayingNoteBean?) {
                if (playingNoteBean==null)
                    return
                val playingNote = playingNoteBean.value
                ResetApplication.putPrefString("playing_note", playingNote)
            }

            override fun onFailed(errorCtx: HttpResult.ErrorCtx) {}
            override fun onAutoLogin() {
            }

        })
        /*6.调换号码*/
        RetrofitService.createAPI().getPicExchangeRole().enqueue(object : MyCallback<PicExchangeRoleBean, HttpResult<PicExchangeRoleBean>>() {
            override fun onSuccess(picExchangeRoleBean: PicExchangeRoleBean?) {
                if (picExchangeRoleBean == null)
                    return
                // Only a non-empty value is stored, so otherwise any earlier stored value is kept.
                if (picExchangeRoleBean.value != null && picExchangeRoleBean.value!!.length >= 1) {
                    ResetApplication.putPrefString("pic_exchange_role", picExchangeRoleBean.value)
                }
            }

            override fun onFailed(errorCtx: HttpResult.ErrorCtx) {

            }

            override fun onAutoLogin() {

            }
        })
        RetrofitService.createAPI().getPicOfflineMachine().enqueue(object : MyCallback<PicOfflineMachineBean, HttpResult<PicOfflineMachineBean>>() {
            override fun onSuccess(picOfflineMachineBean: PicOfflineMachineBean?) {
                if (picOfflineMachineBean == null)
                    return
                if (picOfflineMachineBean.value != null && picOfflineMachineBean.value!!.length >= 1) {
                    ResetApplication.putPrefString("pic_offline_machine", picOfflineMachineBean.value)
                }
            }

            override fun onFailed(errorCtx: HttpResult.ErrorCtx) {

            }

            override fun onAutoLogin() {

            }
        })
        /*7.获取用户钻石*/
        RetrofitService.createAPI().getPersonalInfo().enqueue(object : MyCallback<PersonalBean, HttpResult<PersonalBean>>() {
            // Stores the personal data in UserManager, which onResume later reads, and updates the
            // balance text. A failure clears UserManager.
            override fun onSuccess(personal: PersonalBean?) {
                val user = UserManager.instance
                user.personal = personal!!
                img_wawa.text = "" + personal.balance.toInt()
            }

            override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                UserManager.instance.clear()
            }

            override fun onAutoLogin() {}
        })

        // Posts to a Handler on the main thread, so checkVersion runs about 100 ms after initData
        // returns.
        Handler().postDelayed({
            checkVersion()
        },100)
    }

    /**
     * Shows the update dialog only when the server version sorts after the installed versionName
     * as text. For example, "2.1" > "2.0" is true, so the dialog opens. A failure is ignored.
     */
    private fun checkVersion() {
        RetrofitService.createAPI().getVersionInfo().enqueue(object : MyCallback<VersionInfoBean, HttpResult<VersionInfoBean>>() {
            override fun onSuccess(bean: VersionInfoBean?) {
                // Compared as text, as VersionInfoBean says.
                if (bean != null && bean.currentVersion > packageManager.getPackageInfo(packageName, 0).versionName)
                    showUpdateDialog(bean)
            }

            override fun onFailed(ctx: HttpResult.ErrorCtx?) {}

            override fun onAutoLogin() {
            }
        })
    }

    /**
     * Cancel only closes the dialog. Confirm closes it and starts DownloadConfig.download with the
     * server URL and a name made of the app name plus the version.
     */
    private fun showUpdateDialog(bean: VersionInfoBean) {
        val updateDialog = Dialog(this, R.style.UpdateDialog)
        val content = LayoutInflater.from(this).inflate(R.layout.dialog_update, null)
        content.findViewById<TextView>(R.id.update_title).text = "发现新版本 " + bean.currentVersion
        content.findViewById<TextView>(R.id.update_log).text = bean.updateLog
        content.findViewById<TextView>(R.id.update_cancel).setOnClickListener { updateDialog.dismiss() }
        content.findViewById<TextView>(R.id.update_confirm).setOnClickListener {
            updateDialog.dismiss()
            DownloadConfig.download(this, bean.downUrl, getString(R.string.app_name) + bean.currentVersion)
        }
        updateDialog.setContentView(content)
        updateDialog.show()
    }

    /**
     * Called when the share dialog closes and firstLogin is set. A non-null result opens the prize
     * dialog, and a failure shows nothing.
     */
    fun fetchPrizeCount() {
        RetrofitService.createAPI().getPrizeCount().enqueue(object : MyCallback<PrizeCountBean, HttpResult<PrizeCountBean>>() {
            override fun onSuccess(prizeCountBean: PrizeCountBean?) {
                if (prizeCountBean != null) {
                    showPrizeDialog(prizeCountBean)
                }
            }

            override fun onFailed(ctx: HttpResult.ErrorCtx?) {}

            override fun onAutoLogin() {
            }
        })
    }

    /**
     * Picks the first entry with status 0, but only while signId is still 0. The dialog opens once
     * the loop reaches the last index. For example, statuses [1,1,0,0] with ids [11,12,13,14] give
     * signId 13 and that entry's diamonds. An empty list opens no dialog.
     */
    private fun fetchSignDetail(){
        RetrofitService.createAPI().getSignDetail().enqueue(object :MyCallback<SignDtlBean,HttpResult<SignDtlBean>>(){
            override fun onSuccess(bean: SignDtlBean?) {
                if (bean == null)
                    return
                signList=bean.voList
                if (signList!=null && signList!!.size>=1){
                    //找到第一个status=0的签到项
                    for (i in 0..signList!!.size-1){
                        if (signList!![i].status==0&&signId==0){
                            signId=signList!![i].id
                            diamonds=signList!![i].diamonds
                        }
                        if (i==signList!!.size-1){
                            showSignDialog()
                        }
                    }
                }
            }

            override fun onFailed(ctx: HttpResult.ErrorCtx?) {}

            override fun onAutoLogin() {
            }
        })
    }
    /**
     * Sets the layout resource id. The views used in initData come from this layout.
     */
    override fun initView() {
        setLayoutResId(R.layout.activity_main)

    }
}
