/*
 * Runs one claw-machine play session: it loads the user and machine data, shows two live camera
 * streams, sends queue and grab messages over ConnectionManager, and reacts to server events that
 * arrive through EventBus. initViews reads the intent extras, initData builds the tabs and starts
 * NettyService, and onPostInit runs on every onResume to zip the user-info and machine-detail
 * requests and then configure the players. A ready click goes through onCatchClick, which joins
 * the queue. StartSuccessEvent then charges the cost and starts the 30 s round, and doCatch sends
 * the grab and resets the UI 6 s later. The flags queued, catching, clickReady and cooldown,
 * together with moveController.busy, decide which protocol message a click, a timer or onDestroy
 * sends.
 */
package com.quareza.zhuawawa.play

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.support.v4.app.Fragment
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.ResetApplication
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.common.CommonApi
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.me.AddWxActivity
import com.quareza.zhuawawa.me.MyInvitationCodeActivity
import com.quareza.zhuawawa.me.RechargeActivity
import com.quareza.zhuawawa.me.bean.Empty
import com.quareza.zhuawawa.play.adapter.OtherBotsAdapter
import com.quareza.zhuawawa.play.bean.MachineDetailBean
import com.quareza.zhuawawa.play.bean.UserInfoBean
import com.quareza.zhuawawa.play.fragment.DollDetailFragment
import com.quareza.zhuawawa.play.fragment.RecentCatchFragment
import com.quareza.zhuawawa.play.netty.NettyService
import com.quareza.zhuawawa.play.view.CatchSuccessDialog
import com.quareza.zhuawawa.splash.LoginListActiviy
import app.common.AppUtils
import app.common.ClawProtocol
import app.common.DebugLog
import common.ScreenUtil
import app.common.ImageLoaderHelper
import app.common.LogUtils
import app.common.SpUtil
import app.common.ToastUtils
import common.UserManager
import app.audio.BgmPlayer
import app.audio.SoundEffectPlayer
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import app.netclient.ConnectionManager
import events.CancelEvent
import events.GetDollEvent
import events.LineEvent
import events.StartSuccessEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import pageradapter.FragmentTabAdapter
import base.PlayerListener
import io.reactivex.Observable
import io.netty.channel.ChannelFuture
import kotlinx.android.synthetic.main.activity_catch_custom_doll.*
import org.greenrobot.eventbus.ThreadMode
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.Random

/**
 * 开始游戏
 */
class CatchDollKotlinCustomSaoActivity : BaseActivity() {

    /**
     * One listener is shared by all four direction buttons. doCatch and startSuccess toggle its
     * busy flag, and changeCameraPosition sets its currentMode.
     */
    private val moveController = ClawControlListener()
    /**
     * Read once when the activity is built, so a changed preference only applies the next time
     * this screen opens. It gates both SoundEffectPlayer and BgmPlayer.
     */
    private val bgMusicEnabled: Boolean = SpUtil.getBooleanOrDefault("isPlayBgMusic", true)
    private val bgSoundEnabled: Boolean = SpUtil.getBooleanOrDefault("isPlayBgSound", true)
    /**
     * This instance is kept in a field so that showDetail can push the loaded machine detail into
     * the same fragment the pager shows.
     */
    private val dollDetailFragment: DollDetailFragment = DollDetailFragment.newInstance()
    /**
     * Set true right after a join request is sent and cleared after 2 s or by startSuccess. While
     * it is true, onCatchClick sends no second join.
     */
    private var clickReady: Boolean = false
    // 排队成功后为 true
    @Volatile
    private var queued: Boolean = false
    /**
     * True from StartSuccessEvent until onCatchReset or CancelEvent. onDestroy uses it to choose
     * between sending grab and sending leaveQueue.
     */
    @Volatile
    private var catching: Boolean = false
    /**
     * onDestroy releases BgmPlayer only while this is false.
     */
    private var bgmReleased: Boolean = false

    /**
     * 1 means the front stream fills the width; any other value means the side stream does.
     */
    private var cameraMode = 1
    /**
     * Kept when the intent's machineId extra is missing or 0.
     */
    private var machineId: Int = 3
    private var machineName: String = ""
    private var headImage: String = ""
    private var machineNo = "861694033914919"
    /**
     * Replaced by the per-play coin price from the machine detail. Until then, this high value
     * makes onCatchClick treat most balances as too low.
     */
    private var coinCost = 8888
    private var machineDetail: MachineDetailBean? = null
    private var vcrUrl = ""

    /**
     * initViews replaces this with the VideoIP extra. It falls back to this value when the extra
     * is shorter than 5 characters. It is used only to build rtmp URLs.
     */
    private var videoIp = "203.0.113.10"
    /**
     * Computed in getVideoHeightAndScreenWidth and applied as the height of both players.
     */
    private var videoHeight: Int = 0
    private var screenWidth: Int = 0
    private var otherBotsAdapter: OtherBotsAdapter? = null
    /**
     * Created once and resubscribed on every onPostInit, so each resume issues the request again.
     */
    private var machineDetailCall: Observable<HttpResult<MachineDetailBean>>? = null
    private var userInfoCall: Observable<HttpResult<UserInfoBean>>? = null
    private var userInfo: UserInfoBean? = null
    /**
     * Cleared in onDestroy, which disposes pending subscriptions so their callbacks no longer
     * touch views.
     */
    private val disposables = CompositeDisposable()
    private var voList: ArrayList<MachineDetailBean.VoListBean> = ArrayList()

    /**
     * The two prepared flags form a handshake: whichever player reports first sets its own flag,
     * and the second one hides the loading layer.
     */
    private var frontPrepared: Boolean = false
    private var sidePrepared: Boolean = false

    /**
     * Local copy of the coin balance. It is filled from user info and lowered by coinCost on each
     * StartSuccessEvent.
     */
    private var balance = 0
    private var userId: Int = 0

    /**
     * Set in onStop. Once it is true, later machine-detail responses are not pushed into
     * dollDetailFragment.
     */
    private var stopped: Boolean = false

    /*倒计时类*/
    // 游戏倒计时，结束后自动抓取
    private val catchTimer = object : CountDownTimer(30000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 12999 ms shows as "12s".
            val s = millisUntilFinished / 1000
            txt_time.text = s.toString() + "s"
        }

        override fun onFinish() {
            txt_time.text = "抓取中"
            // doCatch returns early when moveController.busy is set, so an automatic grab after a
            // manual one sends nothing.
            doCatch()
        }
    }

    // 点击抓取后进入 再来一次的时间
    private val againTimer = object : CountDownTimer(20000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            val s = millisUntilFinished / 1000
            txt_again.text = "开始($s)"
        }

        override fun onFinish() {
            ll_catch_again.visibility = View.GONE
            rl_ready.visibility = View.VISIBLE
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so its delayed runnables run
     * there. It carries the 6 s reset and the 2 s cooldown.
     */
    private var catchHandler: Handler? = Handler()

    /**
     * Used only for the 2 s re-enable timers that debounce the ready, retry and join buttons.
     */
    private val handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.activity_catch_custom_doll
    }

    override fun initData() {
        // Without a logged-in user, the login screen is opened and this activity is finished.
        if (UserManager.getUser() == null) {
            ToastUtils.showToast("请先登录再进行操作")
            startActivity(Intent(context, LoginListActiviy::class.java))
            finish()
        }
        // NettyService is started here and stopped in onDestroy.
        startService(Intent().setClass(this, NettyService::class.java))
        // This sets the player heights and registers the prepared listeners that hide the loading
        // layer.
        getVideoHeightAndScreenWidth()

        // 娃娃详情
        val fragmentList = ArrayList<Fragment>()

        fragmentList.add(dollDetailFragment)

        // The fragment is built with machineId as it stands when initData runs.
        fragmentList.add(RecentCatchFragment.newInstance(machineId))

        val titleList = ArrayList<String>() // 标题集合
        titleList.add("娃娃详情")
        titleList.add("最近抓中")
        // FragmentTabAdapter pairs fragments and titles by index, so both lists must keep the same
        // order.
        val detailPagerAdapter = FragmentTabAdapter(supportFragmentManager, fragmentList, titleList)
        viewPager.adapter = detailPagerAdapter
        tabLayout.setupWithViewPager(viewPager)

        AppUtils.setTabSpacing(tabLayout, 50, 50)

        otherBotsAdapter = OtherBotsAdapter(voList)
        rv_other_bots.adapter = otherBotsAdapter

        // Sound effects are loaded under the music preference. onDestroy releases them under the
        // same check.
        if (bgMusicEnabled) {
            SoundEffectPlayer.load(this)
        }

        cameraMode = 1

        // The stored string, or the default, is appended to the help banner below.
        val wechat_official = ResetApplication.getPrefString("wechat_official", "demo_wechat")

        txt_catch_now.text = "娃娃不好抓、机器问题(谢绝未成年人)联系官微，加微信送20钻 $wechat_official"
    }

    override fun initParams() {
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Observable.zip waits for both requests and emits one pair. The zipper stores the user fields
     * on the io thread and passes only the machine result to the main-thread subscriber. An error
     * in either request goes to the error handler, which shows an offline dialog whose two buttons
     * both finish the screen.
     */
    override fun onPostInit() {
        if (userInfoCall == null) {
            userInfoCall = RetrofitService.createAPINoCache().getUserInfo()
        }
        if (machineDetailCall == null) {
            machineDetailCall = RetrofitService.createAPINoCache().machineDetail(machineId)
        }
        disposables.add(Observable.zip(userInfoCall!!, machineDetailCall!!, { userResult: HttpResult<UserInfoBean>, machineResult: HttpResult<MachineDetailBean> ->
            if (userResult.isSuccess) {
                userInfo = userResult.resultData
                balance = userInfo!!.balance
                val personalBean = UserManager.getUser()
                if (personalBean != null) {
                    // The saved user keeps the balance as a float. This keeps it in step with the
                    // integer field.
                    personalBean.balance = balance.toFloat()
                    UserManager.saveUser(personalBean)
                }
                userId = userInfo!!.userId
                val deviceNo = userInfo!!.deviceNo
                if (deviceNo != null) {
                    UserManager.saveDeviceNo(deviceNo)
                }
                if (userInfo!!.headImage != null) {
                    headImage = userInfo!!.headImage
                }
            }
            machineResult
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: HttpResult<MachineDetailBean> ->
                    DebugLog.logError(result.toString())
                    // The balance is shown whether or not the machine request succeeded.
                    txt_balance.text = "" + balance

                    if (result.isSuccess) {

                        machineDetail = result.resultData
                        machineDetail!!.frontCameraUrl.split("/")
                        machineNo = machineDetail!!.machineNo
                        if (machineDetail!!.vcrurl != null) {
                            vcrUrl = machineDetail!!.vcrurl

                        }
                        machineName = machineDetail!!.name
                        // The adapter is handed the new list, because the one it was built with in
                        // initData is replaced here.
                        voList = machineDetail!!.voList as ArrayList<MachineDetailBean.VoListBean>
                        otherBotsAdapter!!.setNewData(voList)
                        machineDetail!!.onlookers

                        /*需要扣除的金额*/
                        coinCost = machineDetail!!.coin

                        txt_expenditure_jewel?.text = "x$coinCost"
                        // This starts the stream setup only after the machine detail, which holds
                        // the stream keys, has arrived.
                        combineUserAndMachine(machineDetail!!)
                        if (!stopped) {
                            dollDetailFragment.showDetail(machineDetail!!)

                        }
                    } else {
                        // The machine request returned a failure result, so the player cannot
                        // continue on this machine.
                        AlertDialog.Builder(this)
                                .setTitle("温馨提示")
                                .setMessage("这台机器不在线，你可以玩其他线上机器。")
                                .setPositiveButton("确定") { dialogInterface: DialogInterface, i: Int ->
                                    dialogInterface.dismiss()
                                    finish()
                                }
                                .setNegativeButton("取消") { dialogInterface: DialogInterface, i: Int ->
                                    dialogInterface.dismiss()
                                    finish()
                                }
                                .create()
                                .show()

                    }
                }, { throwable: Throwable -> DebugLog.logError(throwable.toString())
                    AlertDialog.Builder(this)
                            .setTitle("温馨提示")
                            .setMessage("这台机器不在线，你可以玩其他线上机器。")
                            .setPositiveButton("确定") { dialogInterface: DialogInterface, i: Int ->
                                dialogInterface.dismiss()
                                finish()
                            }
                            .setNegativeButton("取消") { dialogInterface: DialogInterface, i: Int ->
                                dialogInterface.dismiss()
                                finish()
                            }
                            .create()
                            .show()
                }))
        if (UserManager.getUser() != null) {
            // The status moves from 0 to 2 before the request, so later resumes do not query
            // again. Success sets it to 1. Failure leaves it at 2, and that is the value
            // onCatchClick and checkCoinAndAct look for before showing their prompt.
            if (wechatStatus == 0) {
                wechatStatus = 2
                //检测是否是官微
                val apiNoCache = RetrofitService.createAPINoCache()

                apiNoCache.queryWechatMember("1")
                        .enqueue(object : MyCallback<Empty, HttpResult<Empty>>() {
                            override fun onSuccess(empty: Empty) {
                                this@CatchDollKotlinCustomSaoActivity.setWechatStatus(1)
                            }

                            override fun onFailed(ctx: HttpResult.ErrorCtx?) {

                            }

                            override fun onAutoLogin() {

                            }
                        })
            }
        }
        if (UserManager.getUser() != null) {
            // Same 0/2/1 handshake as wechatStatus. A status still at 2 lets onCatchClick show the
            // invite prompt.
            if (inviteStatus == 0) {
                inviteStatus = 2
                //检测是否需要邀请码
                val apiNoCache = RetrofitService.createAPINoCache()

                apiNoCache.queryInviteMember("1")
                        .enqueue(object : MyCallback<Empty, HttpResult<Empty>>() {
                            override fun onSuccess(empty: Empty) {
                                this@CatchDollKotlinCustomSaoActivity.setInviteStatus(1)
                            }

                            override fun onFailed(ctx: HttpResult.ErrorCtx?) {

                            }

                            override fun onAutoLogin() {

                            }
                        })
            }
        }
    }

    private fun combineUserAndMachine(machineDetail: MachineDetailBean) {
        IjkMediaPlayer.loadLibrariesOnce(null)
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        // The side stream uses its full key whenever the front one has one. Its own value is not
        // checked.
        if (machineDetail.newFrontStreamKeyFull != null && machineDetail.newFrontStreamKeyFull.length > 1) {
            videoPlayerIJK_front.setVideoPath(machineDetail.newFrontStreamKeyFull)
            videoPlayerIJK_side.setVideoPath(machineDetail.newSideStreamKeyFull)
        } else {
            videoPlayerIJK_front.setVideoPath("rtmp://$videoIp:8080/live/" + machineDetail.newFrontCameraUrl)
            videoPlayerIJK_side.setVideoPath("rtmp://$videoIp:8080/live/" + machineDetail.newSideCameraUrl)
        }
        if (bgMusicEnabled) {
            BgmPlayer.initialize(this)
        }
    }

    /**
     * The intent must carry imagePath and VideoIP, because both are dereferenced with !!. A
     * machineId extra of 0 keeps the default.
     */
    override fun initViews() {
        val machineId = intent.getIntExtra("machineId", 0)
        if (machineId != 0) {
            this.machineId = machineId
        }
        val startsWithHttp = intent.getStringExtra("imagePath")?.startsWith("http")
        var url: String? = null
        // A relative path gets CommonApi.QI_NIU_BASE_URL prepended. For example, "a.png" becomes
        // that base followed by "a.png". Values starting with "http" are used as given.
        if (!startsWithHttp!!) {
            url = CommonApi.QI_NIU_BASE_URL + intent.getStringExtra("imagePath")

        } else {
            url = intent.getStringExtra("imagePath")!!
        }

        ImageLoaderHelper.getInstance().loadImageWithDefaults(context, url, img_doll_now)
        videoIp = intent.getStringExtra("VideoIP")!!
        if (videoIp.length < 5) {
            videoIp = "203.0.113.10"
        }
    }

    /**
     * 前后两路视频都准备好后才隐藏加载层
     */
    fun setFrontPrepared(frontPrepared: Boolean) {
        this.frontPrepared = frontPrepared
    }

    fun setSidePrepared(sidePrepared: Boolean) {
        this.sidePrepared = sidePrepared
    }

    fun isFrontPrepared(): Boolean {
        return frontPrepared
    }

    fun isSidePrepared(): Boolean {
        return sidePrepared
    }

    // 隐藏加载层并按当前镜头调整视频布局
    private fun hideLoadingAndLayout() {
        fl_loading.visibility = View.GONE
        applyCameraMode()
    }

    /**
     * Gives the full width to the view chosen by cameraMode and width 0 to the other one.
     */
    private fun applyCameraMode() {
        if (cameraMode == 1) {
            setViewWidth(videoPlayerIJK_side, FrameLayout.LayoutParams.MATCH_PARENT)
            setViewWidth(videoPlayerIJK_side, 0)
            setViewWidth(videoPlayerIJK_front, FrameLayout.LayoutParams.MATCH_PARENT)
        } else {
            setViewWidth(videoPlayerIJK_front, 0)
            setViewWidth(videoPlayerIJK_side, FrameLayout.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Posted 6 s after a grab. It swaps the controls for the retry bar and clears catching and
     * queued, so the next click joins the queue again.
     */
    private fun onCatchReset() {
        hideCatchUi()
        catching = false
        queued = false
        if (bgMusicEnabled) {
            SoundEffectPlayer.pause()
        }
    }


    /**
     * Only onPostInit moves these from 0 to 2. Success callbacks and the prompt buttons set them
     * to 1.
     */
    private var wechatStatus = 0 // 0未检测 1已通过或已提示 2检测中
    private var inviteStatus = 0 // 0未检测 1已通过或已提示 2检测中

    override fun onDataLoaded() {
        img_move_up.setOnTouchListener(moveController)
        img_move_left.setOnTouchListener(moveController)
        img_move_right.setOnTouchListener(moveController)
        img_move_down.setOnTouchListener(moveController)
        img_close.setOnClickListener { finish() }
        // The catch button dims on press and grabs on release. Returning true consumes the event,
        // so no click listener fires.
        img_catch.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN ->
                    v.setAlpha(0.5f)
                MotionEvent.ACTION_UP -> {
                    v.setAlpha(1f)
                    doCatch()
                }
            }
            true
        }
        img_change_camera.setOnClickListener { changeCameraPosition() }
        img_change_camera_catch.setOnClickListener { changeCameraPosition() }
        /*准备按钮点击*/
        fl_ready.setOnClickListener {
            // Clicks are disabled for 2 s so that rapid taps don't send several queue requests.
            fl_ready.setClickable(false)
            handler.postDelayed({ fl_ready.setClickable(true) }, 2000)
            if (UserManager.getUser() == null) {
                ToastUtils.showToast("请先登录再进行操作")
                startActivity(Intent(context, LoginListActiviy::class.java))
            } else {
                onCatchClick()
            }
        }

        ll_catch_again.setOnClickListener { onCatchAgainClick() }

        ll_recharge.setOnClickListener {
            val bundle = Bundle()
            // RechargeActivity receives the current balance as a float inside a bundle under
            // "data".
            bundle.putFloat("balance", balance.toFloat())
            val intent = Intent(context, RechargeActivity::class.java)
            intent.putExtra("data", bundle)
            startActivity(intent)
        }
    }


    private fun onCatchAgainClick() {
        // Same 2 s debounce as the ready button, followed by the same queue path.
        ll_catch_again.isClickable = false
        handler.postDelayed({ ll_catch_again.isClickable = true }, 2000)
        onCatchClick()
    }

    /**
     * Shows the retry bar and starts its 20 s countdown. When the countdown ends, the ready button
     * comes back.
     */
    private fun showCatchAgain() {
        ll_catch_again.visibility = View.VISIBLE
        txt_time.visibility = View.GONE
        ll_catch.visibility = View.GONE
        againTimer.start()
    }

    /**
     * Runs on start success. It shows the countdown and the controls, and hides the ready overlay
     * and any retry bar still open.
     */
    private fun showReadyUi() {
        if (ll_catch_again.visibility == View.VISIBLE) {
            ll_catch_again.visibility = View.GONE
        }
        txt_time.visibility = View.VISIBLE
        ll_catch.visibility = View.VISIBLE
        ll_ready.visibility = View.VISIBLE
        rl_ready.visibility = View.GONE
    }

    private fun hideCatchUi() {
        txt_time.visibility = View.GONE
        ll_catch.visibility = View.GONE
        showCatchAgain()
    }

    private fun showCatchSuccess() {
        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // the dialog is skipped then.
        if (!isFinishing) {
            CatchSuccessDialog(this, machineName, coinCost).show()
            application
            showCatchAgain()
        }
    }

    /**
     * adjustLayoutForScreen has to run first, because it enlarges ll_catch, whose height is then
     * subtracted. For example, a visible bottom of 1920, ll_catch at 400 and a 60 px status bar
     * give a video height of 1460.
     */
    private fun getVideoHeightAndScreenWidth() {
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        DebugLog.logDefaultTag("bottom==" + rect.bottom)
        DebugLog.logDefaultTag("right==" + rect.right)
        screenWidth = rect.right
        val layoutParams = videoPlayerIJK_front.layoutParams as FrameLayout.LayoutParams
        adjustLayoutForScreen(rect)
        videoHeight = rect.bottom - ll_catch.layoutParams.height - AppUtils.getStatusBarHeight(this)
        layoutParams.height = videoHeight

        DebugLog.logDefaultTag("measure$videoHeight")
        DebugLog.logDefaultTag("right" + rect.right)
        DebugLog.logDefaultTag("offset" + (0.33 * rect.right / 2).toInt())

        videoPlayerIJK_front.layoutParams = layoutParams
        videoPlayerIJK_front.setListener(object : PlayerListener {
            override fun onPrepared(iMediaPlayer: IMediaPlayer?) {
                DebugLog.logDefaultTag("onPrepared front")
                // If the side player is already prepared, this second report hides the loading
                // layer. Otherwise only the front flag is recorded.
                if (isSidePrepared() && !isFrontPrepared()) {
                    hideLoadingAndLayout()
                } else {
                    setFrontPrepared(true)
                }
            }

            override fun onCompletion(iMediaPlayer: IMediaPlayer?) {

            }

            override fun onError(iMediaPlayer: IMediaPlayer?, i: Int, i1: Int): Boolean {
                DebugLog.logDefaultTag("onError front")
                // Returning true marks the error as handled.
                return true
            }

            override fun onInfo(iMediaPlayer: IMediaPlayer?, i: Int, i1: Int): Boolean {
                return true
            }

            override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer?, i: Int) {

            }

            override fun onSeekComplete(iMediaPlayer: IMediaPlayer?) {

            }

            override fun onVideoSizeChanged(iMediaPlayer: IMediaPlayer?, width: Int, height: Int, sarNum: Int, sarDen: Int) {
                DebugLog.logDefaultTag("width==" + width + "height==" + height + "sarNum==" + sarNum + "sarDen==" + sarDen)
            }
        })
        videoPlayerIJK_side.setListener(object : PlayerListener {
            override fun onPrepared(iMediaPlayer: IMediaPlayer?) {
                DebugLog.logDefaultTag("onPrepared slide")
                // The side check runs inside runOnUiThread, so the layout change happens on the
                // main thread.
                runOnUiThread {
                    if (isFrontPrepared() && !isSidePrepared()) {
                        hideLoadingAndLayout()
                    } else {
                        setSidePrepared(true)
                    }
                }

            }

            override fun onCompletion(iMediaPlayer: IMediaPlayer?) {

            }

            override fun onError(iMediaPlayer: IMediaPlayer?, i: Int, i1: Int): Boolean {
                return true
            }

            override fun onInfo(iMediaPlayer: IMediaPlayer?, i: Int, i1: Int): Boolean {
                return true
            }

            override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer?, i: Int) {

            }

            override fun onSeekComplete(iMediaPlayer: IMediaPlayer?) {

            }

            override fun onVideoSizeChanged(iMediaPlayer: IMediaPlayer?, width: Int, height: Int, sarNum: Int, sarDen: Int) {
                LogUtils.logInfo("width==" + width + "height==" + height + "sarNum==" + sarNum + "sarDen==" + sarDen)
            }
        })
        // The side player gets the same height as the front one, so switching cameras does not
        // change the layout.
        val sideLayoutParams = videoPlayerIJK_side.layoutParams as FrameLayout.LayoutParams
        sideLayoutParams.height = videoHeight
        videoPlayerIJK_side.layoutParams = sideLayoutParams
    }

    /**
     * Compares the height/width ratio with 16:9 (1.7777778). A taller screen adds the extra height
     * to ll_catch and ll_catch_again. For example, 1080x2340 gives a ratio of 2.17, so 2340 −
     * 1080×16/9 = 420 px is added.
     */
    private fun adjustLayoutForScreen(rect: Rect) {

        val realHeightBottom = AppUtils.getScreenHeight(this)
        DebugLog.logDefaultTag("realHeight==$realHeightBottom")
        val proportionNow = realHeightBottom / rect.right.toFloat()
        DebugLog.logDefaultTag("proportionNow==$proportionNow")

        val proportionCommon = 1.7777778f
        DebugLog.logDefaultTag("proportionCommon==$proportionCommon")

        DebugLog.logDefaultTag("ll_catch==" + (ll_catch.getLayoutParams() as LinearLayout.LayoutParams).height)
        if (proportionNow > proportionCommon) {
            val excessHeight = (realHeightBottom - rect.right * proportionCommon).toInt()
            val layoutParams = ll_catch.layoutParams as LinearLayout.LayoutParams
            DebugLog.logDefaultTag("ll_catch==" + layoutParams.height)
            layoutParams.height = layoutParams.height + excessHeight
            ll_catch.layoutParams = layoutParams

            val catchAgainLayoutParams = ll_catch_again.layoutParams as LinearLayout.LayoutParams
            catchAgainLayoutParams.height = catchAgainLayoutParams.height + excessHeight
            ll_catch_again.layoutParams = catchAgainLayoutParams
        }
        // When the visible frame reaches the full screen height, a further 50 dp is added to both
        // bars.
        if (realHeightBottom == rect.bottom) {
            val extraHeight = ScreenUtil.dp2px(context, 50f)
            val layoutParams = ll_catch.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = layoutParams.height + extraHeight
            ll_catch.layoutParams = layoutParams

            val catchAgainLayoutParams = ll_catch_again.layoutParams as LinearLayout.LayoutParams
            catchAgainLayoutParams.height = catchAgainLayoutParams.height + extraHeight
            ll_catch_again.layoutParams = catchAgainLayoutParams
        }
    }

    /**
     * 切换摄像头
     */
    private fun changeCameraPosition() {
        if (cameraMode == 1) {
            cameraMode = 2
            setViewWidth(videoPlayerIJK_front, 0)
            setViewWidth(videoPlayerIJK_side, FrameLayout.LayoutParams.MATCH_PARENT)
        } else {
            cameraMode = 1
            setViewWidth(videoPlayerIJK_front, FrameLayout.LayoutParams.MATCH_PARENT)
            setViewWidth(videoPlayerIJK_side, 0)
        }

        if (cameraMode == 1) {
            moveController.currentMode = 123456
        } else {
            moveController.currentMode = 456789
        }
    }

    private fun setViewWidth(view: View, width: Int) {
        // Reassigning layoutParams makes the view lay itself out again. Changing the field alone
        // would not.
        val layoutParams = view.layoutParams
        layoutParams.width = width
        view.layoutParams = layoutParams
    }

    private fun onCatchClick() {
        // 余额不足时先刷新数据再判断
        if (coinCost > balance) {
            onPostInit()
            if (coinCost > balance) {
                // When the balance is still short, no queue message is sent, and checkCoinAndAct
                // decides between the login screen, a prompt and a toast.
                checkCoinAndAct()
                return
            }
        }
        // One random draw of 0 or 1 picks at most one of the two prompts. They appear only for
        // machines costing 1 coin or less and while the matching status is still 2.
        val nextInt = Random().nextInt(2)
        if (coinCost <= 1 && wechatStatus == 2 && nextInt == 0) {
            AlertDialog.Builder(this)
                    .setTitle("添加官微奖励")
                    .setMessage("为方便快速解决问题请添加官微，机器问题也可以找官微处理，官微服务人数众多会延迟服务，点击确认去添加")
                    .setPositiveButton("确认") { dialogInterface: DialogInterface, i: Int ->
                        val intent = Intent(context, AddWxActivity::class.java)
                        intent.putExtra("wechatid", 1)
                        startActivity(intent)
                        wechatStatus = 1
                    }.setNegativeButton("取消") { dialogInterface: DialogInterface, i: Int ->
                        wechatStatus = 1
                    }
                    .create()
                    .show()
        }
        if (coinCost <= 1 && inviteStatus == 2 && nextInt == 1) {
            AlertDialog.Builder(this)
                    .setTitle("邀请奖励")
                    .setMessage("邀请好友双方都可以获得奖励，好友抓到娃娃双方都获得奖励，好友充值双方都获得奖励。点击确认马上邀请")
                    .setPositiveButton("确认") { dialogInterface: DialogInterface, i: Int ->
                        val intent = Intent(context, MyInvitationCodeActivity::class.java)
                        intent.putExtra("invitationCode", 0)
                        startActivity(intent)
                        inviteStatus = 1
                    }.setNegativeButton("取消") { dialogInterface: DialogInterface, i: Int ->
                        inviteStatus = 1
                    }
                    .create()
                    .show()
        }
        // While queued, the same button leaves the queue, and a 2 s cooldown blocks repeated leave
        // messages.
        if (queued && !cooldown) {//如果正在排队并且没有接收到开始游戏的软件协议
            sendNettyMessage(ClawProtocol.leaveQueue())
            cooldown = true
            catchHandler!!.postDelayed({ cooldown = false }, 2000)
        } else if (!clickReady) {//冷却没结束 点击无效
            Log.e("ccc", "点击了")
            // The connection is opened before the join message, so the message has a channel to go
            // out on.
            ConnectionManager.getInstance().connect()
            sendStartRequest()
            clickReady = true
            handler.postDelayed({
                if (clickReady) {
                    clickReady = false
                    Log.e("ccc", "isClickReady执行了")
                }
            }, 2000)
        }
    }

    /**
     * With no user, it opens the login screen. With wechatStatus at 2 and userId above 800000, it
     * shows a dialog whose two buttons both set the status to 1. Otherwise it only shows a toast.
     */
    private fun checkCoinAndAct() {
        if (UserManager.getUser() == null) {
            ToastUtils.showToast("请先登录再进行操作")
            startActivity(Intent(context, LoginListActiviy::class.java))
        } else if (wechatStatus == 2 && userId > 800000) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("您已经没有余额，或者没有登陆")
            builder.setMessage("可以添加官微了解领取福利方法，机器问题也可以找官微处理，官微服务人数众多会延迟服务，点击确认去添加(此提醒可让客服关闭)")
            builder.setPositiveButton("确认") { dialogInterface: DialogInterface, i: Int ->
                val intent = Intent(context, AddWxActivity::class.java)
                intent.putExtra("wechatid", 1)
                startActivity(intent)
                wechatStatus = 1
            }
            builder.setNegativeButton("取消") { dialogInterface: DialogInterface, i: Int ->
                wechatStatus = 1
            }

            builder.create().show()
        } else {
            ToastUtils.showToast("您已经没有余额，或者没有登陆")
        }
    }


    /**
     * Joins the queue of machineNo, which is the machine-detail value or the default when no
     * detail has arrived.
     */
    private fun sendStartRequest() {
        sendNettyMessage(ClawProtocol.joinQueue(machineNo))
    }


    /**
     * Set for 2 s after a leaveQueue is sent. CancelEvent also clears it.
     */
    private var cooldown = false
    private fun sendNettyMessage(message: ByteArray) {
        // The completion listener only logs success or failure. It does not retry and does not
        // change any state.
        ConnectionManager.getInstance().send(message) { channelFuture: ChannelFuture ->
            LogUtils.logInfo(if (channelFuture.isSuccess) " ChannelFutureListener :  Success  \n" else " ChannelFutureListener :  failed  \n")
        }
    }

    /**
     * Called from the wechat query's success callback to mark the check as passed.
     */
    fun setWechatStatus(status: Int) {
        wechatStatus = status
    }

    fun setInviteStatus(status: Int) {
        inviteStatus = status
    }

    // 倒计时结束之后才发送抓中的协议
    // 如果在控制者倒计时之前玩家就点击了抓中，则抓中的协议优先发送
    @Synchronized
    fun doCatch() {
        if (moveController.busy) {
            return
        }
        LogUtils.logInfoWithTag("ccc", "抓取")

        catchTimer.cancel()
        moveController.busy = true

        sendNettyMessage(ClawProtocol.grab())

        catchHandler!!.postDelayed({ onCatchReset() }, 6000)
    }

    override fun onResume() {
        super.onResume()
        // The loading layer is shown again and data is reloaded on every resume.
        fl_loading.visibility = View.VISIBLE
        onPostInit()
    }

    protected override fun onPause() {
        // Collapses the side view in mode 1 and the front view otherwise.
        if (cameraMode == 1) {
            setViewWidth(videoPlayerIJK_side, 0)
        } else {
            setViewWidth(videoPlayerIJK_front, 0)
        }
        super.onPause()
    }

    override fun onStop() {
        // Setting stopped here means machine-detail responses that arrive later are not shown in
        // the detail fragment.
        stopped = true
        notifyExitLookers()
        super.onStop()
    }

    private fun notifyExitLookers() {
        // Fire and forget: both callbacks are empty. It runs from onStop and from onDestroy, so
        // closing the screen can send it twice.
        val api = RetrofitService.createAPI()
        api.exitOnLookers("" + machineId)
                .enqueue(object : Callback<HttpResult<Empty>> {
                    override fun onResponse(call: Call<HttpResult<Empty>>, response: Response<HttpResult<Empty>>) {}
                    override fun onFailure(call: Call<HttpResult<Empty>>, t: Throwable) {}
                })
    }

    override fun onDestroy() {
        // Unregistering first means server events stop reaching views that are being torn down.
        if (EventBus.getDefault().isRegistered(this@CatchDollKotlinCustomSaoActivity)) {
            EventBus.getDefault().unregister(this@CatchDollKotlinCustomSaoActivity)

        }
        // A true busy flag makes any late doCatch, such as one from the timer, return at once.
        moveController.busy = true
        disposables.clear()

        catchTimer.cancel()
        if (bgMusicEnabled) {
            SoundEffectPlayer.release()
        }
        if (bgMusicEnabled) {
            if (!bgmReleased) {
                BgmPlayer.release()
            }
        }

        // A queued player who never started leaves the queue. During a round, a grab is sent
        // instead so the machine finishes it.
        if (queued && !catching) {
            sendNettyMessage(ClawProtocol.leaveQueue())
        }
        if (catching) {
            sendNettyMessage(ClawProtocol.grab())
        }
        if (EventBus.getDefault().isRegistered(this@CatchDollKotlinCustomSaoActivity)) {
            EventBus.getDefault().unregister(this@CatchDollKotlinCustomSaoActivity)
        }
        // The service started in initData is stopped here, before the players are released.
        stopService(Intent().setClass(this, NettyService::class.java))

        videoPlayerIJK_front.stop()
        videoPlayerIJK_front.release()
        videoPlayerIJK_side.stop()
        videoPlayerIJK_side.release()
        notifyExitLookers()
        super.onDestroy()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cancelTo(cancel: CancelEvent) {
        ll_ready.visibility = View.VISIBLE
        cooldown = false
        catching = false
        queued = false
    }

    /**
     * 排队成功，隐藏准备按钮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun line(line: LineEvent) {
        DebugLog.logDefaultTag("排队成功")
        line.getContent()
        queued = true
        ll_ready.visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDoll(getDoll: GetDollEvent) {
        LogUtils.logInfoWithTag("PlayActivity", "getDoll")
        showCatchSuccess()
        if (bgMusicEnabled) {
            BgmPlayer.switchTrack()
        }
    }

    /**
     * 开始抓取
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startSuccess(startSuccess: StartSuccessEvent) {
        if (catching) {
            return
        }
        startTimer()
        balance -= coinCost
        val personalBean = UserManager.getUser()
        if (personalBean != null) {
            personalBean.balance = balance.toFloat()
            UserManager.saveUser(personalBean)
        }
        txt_balance!!.text = balance.toString()
        showReadyUi()
        // Clearing busy lets the direction controls and doCatch act for this round.
        moveController.busy = false
        catching = true
        clickReady = false
        // queued is set back to true 800 ms later, so during the round the button maps to
        // leaveQueue.
        Handler().postDelayed({ queued = true }, 800)
    }

    /**
     * Starts the 30 s round whose onFinish grabs automatically.
     */
    private fun startTimer() {
        catchTimer.start()
    }
}
