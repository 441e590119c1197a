/*
 * Runs one claw-machine play screen: it loads the user and machine details, plays a front and a
 * side camera stream, and sends start, grab and stop commands through ConnectionManager, while
 * EventBus events report queueing, round start, a win and a cancel. A tap on ready or catch-again
 * goes through onCatchClicked, which checks the balance and then sends either a start command or,
 * when already queued, a stop command. LineEvent sets queued, StartSuccessEvent starts a 30 s
 * countdown and sets catching, and a grab from the catch button or the countdown ends the round
 * six seconds later in resetCatchState. The flags queued, catching, clickReady and waitingResult
 * are shared by these handlers and by onDestroy, which reads them to choose the command it sends
 * on close.
 */
package com.quareza.zhuawawa.play

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.support.v4.app.Fragment
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.ResetApplication
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.common.CommonApi
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.me.AddWxActivity
import com.quareza.zhuawawa.me.ChatActivity
import com.quareza.zhuawawa.me.MyInvitationCodeActivity
import com.quareza.zhuawawa.me.RechargeActivity
import com.quareza.zhuawawa.me.bean.ChatDtlPageBean
import com.quareza.zhuawawa.me.bean.Empty
import com.quareza.zhuawawa.play.adapter.OtherBotsAdapter
import com.quareza.zhuawawa.play.bean.MachineDetailBean
import com.quareza.zhuawawa.play.bean.UserInfoBean
import com.quareza.zhuawawa.play.fragment.DollDetailFragment
import com.quareza.zhuawawa.play.fragment.RecentCatchFragment
import com.quareza.zhuawawa.play.netty.NettyService
import com.quareza.zhuawawa.play.view.CatchSuccessDialog
import com.quareza.zhuawawa.play.view.VideoPlayerIJK
import com.quareza.zhuawawa.splash.LoginListActiviy
import io.netty.channel.ChannelFuture
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_catch_custom_doll.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tv.danmaku.ijk.media.player.IMediaPlayer
import app.audio.BgmPlayer
import app.audio.SoundEffectPlayer
import app.common.AppUtils
import app.common.ClawProtocol
import app.common.DebugLog
import app.common.ImageLoaderHelper
import app.common.LogUtils
import common.ScreenUtil
import app.common.SpUtil
import app.common.ToastUtils
import common.UserManager
import android.support.v4.content.ContextCompat
import events.CancelEvent
import events.GetDollEvent
import events.LineEvent
import events.StartSuccessEvent
import app.netclient.ConnectionManager
import pageradapter.FragmentTabAdapter
import base.PlayerListener
import java.util.Random

class CatchDollKotlinCustomActivity : BaseActivity() {

    /**
     * Set by LineEvent, and again 800 ms after StartSuccessEvent. Cleared by CancelEvent and
     * resetCatchState. While it is true, onCatchClicked sends a stop command instead of a start
     * command. onDestroy sends stop when it is true and no round is running.
     */
    @Volatile
    private var queued: Boolean = false
    /**
     * True from StartSuccessEvent until resetCatchState or CancelEvent. It makes a repeated
     * StartSuccessEvent a no-op, and in onDestroy it selects the grab command instead of stop.
     */
    @Volatile
    private var catching: Boolean = false
    /**
     * Blocks a second stop command for 2 s after onCatchClicked sends one. resetWaiting and
     * CancelEvent clear it.
     */
    private var waitingResult: Boolean = false
    /**
     * 0 means the WeChat-member query has not been sent yet. onPostInit sets 2 as it sends the
     * query, and a successful reply sets 1, as does any answer to the WeChat dialogs. The WeChat
     * prompts in onCatchClicked appear only while it is 2.
     */
    private var queryState = 0  // 查询状态
    /**
     * Same 0/2/1 scheme as queryState, used for the invite query and the invite prompt.
     */
    private var inviteState = 0  // 查询状态
    /**
     * Set when a start command is sent and cleared 2 s later by clearClickReady, or earlier by
     * startSuccess. Taps in between send no second start command.
     */
    private var clickReady: Boolean = false
    /**
     * Set just before finish when another machine is picked, so onDestroy skips BgmPlayer.release
     * for the screen being replaced.
     */
    private var leavingForOther: Boolean = false
    /**
     * Set in onStop. While true, a machine-detail result no longer updates the detail fragment,
     * and finishLoading skips setupMachineAdjust.
     */
    private var stopped: Boolean = false
    /**
     * Replaced by the machine's coin value once the detail loads. onCatchClicked compares it with
     * balance, and startSuccess subtracts it locally.
     */
    private var costPerPlay: Int = 8888
    /**
     * Taken from the user-info result and lowered by costPerPlay on each StartSuccessEvent. Each
     * change is copied into UserManager.personalBean and shown in all three balance labels.
     */
    private var balance: Int = 0
    /**
     * Counts returns to the front camera in toggleVideoLayout. An odd count hides the small side
     * window and an even count shows it. For example, the first return gives 1 and the side window
     * is hidden; the second gives 2 and it is shown.
     */
    private var swapCount: Int = 0
    private var videoLayoutMode = 1  // 1: 主摄像头, 2: 副摄像头

    private var machineNo = "861694033914919"
    private var machineId = 3
    /**
     * Used to build rtmp URLs only when the machine detail has no full front stream key. initViews
     * replaces it with the VideoIP extra when that extra has at least five characters.
     */
    private var videoIp = "203.0.113.10"
    private var machineName = ""
    /**
     * A service-message dialog appears only while this count is above zero. Each dialog shown
     * lowers it by one and reports the change through updateMsgTime.
     */
    private var msgTime = 0
    private var serviceMessage: String = ""
    private var userId: Int = 0
    private var vcrUrl = ""
    private var headImage = ""

    private lateinit var userInfo: UserInfoBean
    private var machineDetail: MachineDetailBean? = null
    /**
     * Both request Observables are built once and reused, so every onPostInit zips the same pair.
     * Each new subscription to a Retrofit Observable sends its request again.
     */
    private var machineDetailCall: Observable<HttpResult<MachineDetailBean>>? = null
    private var userInfoCall: Observable<HttpResult<UserInfoBean>>? = null
    /**
     * Cleared in onDestroy, so a result arriving after the screen closes no longer reaches the
     * subscribe block that writes views.
     */
    private val disposables = CompositeDisposable()

    /**
     * These two flags form a handshake between the players' onPrepared callbacks; the second
     * player to prepare calls finishLoading. If front prepares first, it finds frontPlaying false
     * and sets sidePlaying. When side then prepares, it sees sidePlaying true and frontPlaying
     * false and finishes. Reversed, side sets frontPlaying and front finishes.
     */
    private var frontPlaying: Boolean = false
    private var sidePlaying: Boolean = false

    private lateinit var otherBotsAdapter: OtherBotsAdapter
    /**
     * Replaced by the machine detail's voList. The item click handler indexes it by adapter
     * position, so it must stay the list the adapter shows.
     */
    private var otherBots: ArrayList<MachineDetailBean.VoListBean> = ArrayList()

    /**
     * One touch listener drives all four direction buttons. Its busy flag and clickCount also gate
     * catchDoll and onCatchTouch, and currentMode is switched by toggleVideoLayout.
     */
    private val moveController = ClawControlListener()
    /**
     * Created during construction on the main thread, so it posts to the main looper. It runs
     * resetCatchState after a grab and resetWaiting after a stop.
     */
    private val mainHandler: android.os.Handler = android.os.Handler()

    /**
     * These three preferences are read once, when the activity is constructed. A change made
     * elsewhere while this screen is open is not seen here. playBgMusic also gates the
     * sound-effect player.
     */
    private val playBgMusic: Boolean = SpUtil.getBooleanOrDefault("isPlayBgMusic", true)
    private val playBgSound: Boolean = SpUtil.getBooleanOrDefault("isPlayBgSound", true)
    private val pushDisabled: Boolean = SpUtil.getBooleanOrDefault("butuisong", false)

    /**
     * The same instance is placed in the pager and later given the machine detail through
     * showDetail.
     */
    private val dollDetailFragment: DollDetailFragment = DollDetailFragment.newInstance()

    /**
     * Counts 30 s in 1 s ticks, and the label shows whole seconds left: 29 400 ms shows as "29s".
     * When the time runs out it grabs on its own through catchDoll. startSuccess starts it;
     * catchDoll, cancelTo and onDestroy cancel it.
     */
    private var catchTimer = object : CountDownTimer(30000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            txt_time.text = "${millisUntilFinished / 1000}s"
        }

        override fun onFinish() {
            txt_time.text = "抓取中"
            catchDoll()
        }
    }

    /**
     * Started by showCatchAgain. When the 35 s run out, it hides the catch-again button and shows
     * rl_ready.
     */
    private var againTimer = object : CountDownTimer(35000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            txt_again.text = "开始(" + (millisUntilFinished / 1000).toString() + ")"
        }

        override fun onFinish() {
            ll_catch_again.visibility = View.GONE
            rl_ready.visibility = View.VISIBLE
        }
    }

    /**
     * Used for the 2 s delays that re-enable the ready and catch-again buttons and clear
     * clickReady.
     */
    private val clickHandler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.activity_catch_custom_doll
    }

    private fun placeholder() {

    }

    /**
     * The isRegistered guard matters because EventBus throws when the same subscriber registers
     * twice.
     */
    override fun initParams() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun setQueryState(queryState: Int) {
        this.queryState = queryState
    }

    /**
     * The side player's listener goes through these play-flag accessors; the front listener writes
     * the fields directly.
     */
    fun setFrontPlaying(isPlaying: Boolean) {
        frontPlaying = isPlaying
    }

    fun getFrontPlaying(): Boolean {
        return frontPlaying
    }

    fun setSidePlaying(isPlaying: Boolean) {
        sidePlaying = isPlaying
    }

    fun getSidePlaying(): Boolean {
        return sidePlaying
    }

    fun setInviteState(inviteState: Int) {
        this.inviteState = inviteState
    }

    /**
     * finish() does not return early from this method, so the setup below still runs for a user
     * who is not logged in before the screen closes.
     */
    override fun initData() {
        if (UserManager.personalBean == null) {
            ToastUtils.showToast("请先登录再进行操作")
            startActivity(Intent(context, LoginListActiviy::class.java))
            this.finish()
        }

        // 启动NettyService
        startService(Intent().setClass(this, NettyService::class.java))
        placeholder()
        // The side player starts at full width and two thirds of the screen height. finishLoading
        // later applies the sizes for the current videoLayoutMode.
        setSideVideoLayout()
        initVideoPlayers()

        // 设置ViewPager
        val fragmentList = arrayListOf<Fragment>(
                dollDetailFragment,
                RecentCatchFragment.newInstance(machineId)
        )
        val titleList = arrayListOf("娃娃详情", "最近抓中")
        val fragmentAdapter = FragmentTabAdapter(supportFragmentManager, fragmentList, titleList)
        viewPager.adapter = fragmentAdapter
        tabLayout.setupWithViewPager(viewPager)
        AppUtils.setTabSpacing(tabLayout, 50, 50)


        // 初始化其他机器列表
        otherBotsAdapter = OtherBotsAdapter(otherBots)
        rv_other_bots.adapter = otherBotsAdapter
        // leavingForOther is set before finish so that onDestroy sees it. The new screen gets the
        // chosen machine's id and image together with this screen's videoIp.
        otherBotsAdapter.setOnItemClickListener { adapter, view, position ->
            leavingForOther = true
            this@CatchDollKotlinCustomActivity.finish()

            val intent = Intent(this, CatchDollKotlinCustomActivity::class.java)
            intent.putExtra("machineId", otherBots[position].machineId)
            intent.putExtra("imagePath", otherBots[position].imagePath)
            intent.putExtra("VideoIP", videoIp)
            startActivity(intent)
        }

        // The ershou preference lets catchDoll send a second grab on a second press. The icon
        // shows its stored state, and the click toggles both the preference and the icon.
        if (SpUtil.getBooleanOrDefault("ershou", false)) {
            val drawable = ContextCompat.getDrawable(context, R.mipmap.newershou)
            ershou1.setImageDrawable(drawable)
        } else {
            val drawable = ContextCompat.getDrawable(context, R.mipmap.newershouwei)
            ershou1.setImageDrawable(drawable)
        }
        ershou.setOnClickListener {
            if (SpUtil.getBooleanOrDefault("ershou", false)) {
                SpUtil.putBoolean("ershou", false)
                val drawable = ContextCompat.getDrawable(context, R.mipmap.newershouwei)
                ershou1.setImageDrawable(drawable)
            } else {
                SpUtil.putBoolean("ershou", true)
                val drawable = ContextCompat.getDrawable(context, R.mipmap.newershou)
                ershou1.setImageDrawable(drawable)
            }
        }

        // Gated on the music preference, the same one that gates pause and release of
        // SoundEffectPlayer.
        if (playBgMusic) {
            SoundEffectPlayer.load(this)
        }

        val weChatAccount = ResetApplication.getPrefString("wechat_official", "official_account01")
        // The preference value replaces the default top note when it is set.
        val topNote = ResetApplication.getPrefString("playing_note", "娃娃不计、爪子不动、微信代充联系首页客服 ")
        txt_catch_now.text = topNote
    }

    override fun initListeners() {
        img_move_up.setOnTouchListener(moveController)
        img_move_left.setOnTouchListener(moveController)
        img_move_right.setOnTouchListener(moveController)
        img_move_down.setOnTouchListener(moveController)
        img_close.setOnClickListener { onCloseClicked(it) }
        // The catch button handles raw touches and returns true itself, so it gets both DOWN and
        // UP.
        img_catch.setOnTouchListener { view, motionEvent -> onCatchTouch(view, motionEvent) }
        img_change_camera.setOnClickListener { onChangeCamera(it) }
        img_change_camera_catch.setOnClickListener { onChangeCameraCatch(it) }
        fl_ready.setOnClickListener { onReadyClicked(it) }
        ll_catch_again.setOnClickListener { onCatchAgainClicked(it) }
        ll_recharge.setOnClickListener { onRechargeClicked(it) }
        ll_recharge1.setOnClickListener { onRechargeFromCoins(it) }

        val personalBean = UserManager.personalBean
        // Fetches page 1 of the chat list, 20 items, for this user. It shows a dialog only for the
        // first item, and only when that item has a message and its mdfTime is null, empty or the
        // text "null".
        if (!pushDisabled && personalBean != null) {
            personalBean.userId
            RetrofitService.createAPIPHP()
                    .getMysqlDataOne(1,20,personalBean.userId)
                    .enqueue(object : MyCallback<ChatDtlPageBean, HttpResult<ChatDtlPageBean>>() {
                        override fun onSuccess(response: ChatDtlPageBean?) {
                            if (response == null || response.voList == null) {
                                return
                            }
                            response.totalPages
                            val list = response.voList
                            if (list.isEmpty()) {
                                return
                            }
                            val chatDtlPageBean = list[0]
                            val mdfTime = list[0].mdfTime
                            if (mdfTime != null && mdfTime.isNotEmpty() && mdfTime != "null") {
                                return
                            }
                            if (list[0].msg != null && list[0].msg.isNotEmpty()) {
                                val dialog = android.app.AlertDialog.Builder(context)
                                        .setTitle("客服中心")
                                        .setMessage(chatDtlPageBean.msg)
                                        .setPositiveButton("马上回复") { dialog, which ->
                                            startActivity(Intent(context, ChatActivity::class.java))
                                            dialog.dismiss()
                                        }.setNegativeButton("取消") { dialog, _ ->
                                            dialog.dismiss()
                                        }.create()
                                // The callback can arrive after the screen has closed. The
                                // destroyed and finishing checks, together with the caught
                                // BadTokenException, stop a dialog from being attached to a dead
                                // window.
                                if (!dialog.isShowing && !(context as Activity).isDestroyed && !(context as Activity).isFinishing) {
                                    try {
                                        dialog.show()
                                    } catch (ignore: WindowManager.BadTokenException) {
                                    }
                                }
                            }
                        }

                        override fun onAutoLogin() {
                        }

                        override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                        }
                    })
        }
    }

    private fun initVideoPlayers() {
        videoPlayerIJK_front.setListener(object : PlayerListener {
            override fun onPrepared(iMediaPlayer: IMediaPlayer?) {
                DebugLog.logDefaultTag("onPrepared front")
                // Front half of the prepare handshake described at the play flags.
                if (frontPlaying && !sidePlaying) {
                    finishLoading()
                } else {
                    sidePlaying = true
                }
            }

            override fun onSeekComplete(iMediaPlayer: IMediaPlayer?) {
            }

            override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer?, progress: Int) {
            }

            override fun onVideoSizeChanged(iMediaPlayer: IMediaPlayer?, width: Int, height: Int, sar_num: Int, sar_den: Int) {
                DebugLog.logDefaultTag("width==$width" + "height==$height" + "sarNum==$sar_num" + "sarDen==$sar_den")
            }

            // Returning true reports every info event as handled.
            override fun onInfo(iMediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean {
                return true
            }

            override fun onCompletion(iMediaPlayer: IMediaPlayer?) {
            }

            override fun onError(iMediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean {
                DebugLog.logDefaultTag("onError front")
                return true
            }


        })

        videoPlayerIJK_side.setListener(object : PlayerListener {
            override fun onSeekComplete(iMediaPlayer: IMediaPlayer?) {
            }

            override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer?, progress: Int) {

            }

            override fun onVideoSizeChanged(iMediaPlayer: IMediaPlayer?, width: Int, height: Int, sar_num: Int, sar_den: Int) {
                LogUtils.logInfo("width==$width" + "height==$height" + "sarNum==$sar_num" + "sarDen==$sar_den")
            }

            override fun onInfo(iMediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean {
                return true
            }

            override fun onCompletion(iMediaPlayer: IMediaPlayer?) {
            }

            override fun onError(iMediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean {
                return true
            }

            override fun onPrepared(iMediaPlayer: IMediaPlayer?) {
                DebugLog.logDefaultTag("onPrepared slide")
                // 在主线程中更新UI，避免可能的线程问题
                runOnUiThread {
                    if (getSidePlaying() && !getFrontPlaying()) {
                        finishLoading()
                    } else {
                        setFrontPlaying(true)
                    }
                }
            }
        })
    }

    /**
     * Runs once both players have prepared. It hides the loading overlay, applies the machine
     * adjustment when the detail is present and the screen is not stopped, and lays out the
     * players for the current mode.
     */
    private fun finishLoading() {
        fl_loading.visibility = View.GONE
        machineDetail?.let {
            if (!stopped) setupMachineAdjust(it)
        }
        layoutVideoForMode()
    }


    /**
     * Runs from onResume and from onCatchClicked. zip waits until both the user-info and
     * machine-detail results arrive. The zip function stores the user fields off the main thread,
     * and only the subscribe block, on the main thread, writes views.
     */
    override fun onPostInit() {
        if (userInfoCall == null) {
            userInfoCall = RetrofitService.createAPINoCache().getUserInfo()
        }

        if (machineDetailCall == null) {
            machineDetailCall = RetrofitService.createAPINoCache().machineDetail(machineId)
        }

        disposables.add(Observable.zip(userInfoCall, machineDetailCall) { userResult: HttpResult<UserInfoBean>, machineResult: HttpResult<MachineDetailBean> ->
            if (userResult.isSuccess) {
                userInfo = userResult.resultData
                balance = userResult.resultData.balance
                val personalBean = UserManager.personalBean
                if (personalBean != null) {
                    personalBean.balance = balance.toFloat()
                    UserManager.personalBean = personalBean
                }

                userId = userResult.resultData.userId
                serviceMessage = userResult.resultData.msg
                msgTime = userResult.resultData.msgtime

                val deviceNo = userResult.resultData.deviceNo
                if (deviceNo != null) {
                    UserManager.saveDeviceNo(deviceNo)
                }
                headImage = userResult.resultData.headImage ?: ""
            }
            machineResult
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    DebugLog.logError(result.toString())
                    // The balance labels are refreshed even when the machine result failed.
                    txt_balance.text = "$balance"
                    txt_balance1.text = "$balance"
                    txt_balance2.text = "$balance"
                    if (result.isSuccess) {
                        machineDetail = result.resultData
                        machineNo = result.resultData.machineNo

                        if (result.resultData.vcrurl != null)
                            vcrUrl = result.resultData.vcrurl

                        machineName = result.resultData.name
                        // A machine whose name contains this marker keeps the loading overlay
                        // visible, with its label set to the exchange text.
                        if (machineName.contains("（兑换")) {
                            fl_loading.visibility = View.VISIBLE
                            txt_zhunbei.text = "兑换";
                        }

                        otherBots = result.resultData.voList as ArrayList<MachineDetailBean.VoListBean>
                        otherBotsAdapter.setNewData(otherBots)
                        costPerPlay = result.resultData.coin

                        // The null check covers a layout without this view.
                        if (findViewById<TextView>(R.id.txt_expenditure_jewel) !=null) {
                            findViewById<TextView>(R.id.txt_expenditure_jewel).text = "$costPerPlay 钻/次"
                        }

                        // Runs on every successful load, so each resume sets both video paths
                        // again.
                        setVideoStreams(machineDetail!!);

                        if (!stopped) {
                            dollDetailFragment.showDetail(machineDetail!!)
                        }

                    }

                    // At most one service-message dialog appears per load, and each one lowers
                    // msgTime.
                    if (!pushDisabled && msgTime > 0 && serviceMessage.isNotEmpty()) {
                        msgTime--
                        RetrofitService.createAPINoCache().updateMsgTime()
                                .enqueue(object : MyCallback<Empty, HttpResult<Empty>>() {
                                    override fun onSuccess(response: Empty?) {
                                    }

                                    override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                                    }

                                    override fun onAutoLogin() {
                                    }
                                })

                        val dialog = android.app.AlertDialog.Builder(context)
                                .setTitle("客服中心")
                                .setMessage(serviceMessage)
                                .setPositiveButton("马上回复") { dialog, _ ->
                                    startActivity(Intent(context, ChatActivity::class.java))
                                    dialog.dismiss()
                                }.setNegativeButton("取消") { dialog, _ ->
                                    dialog.dismiss()
                                }.create()
                        // The same destroyed, finishing and bad-token guards as the chat dialog in
                        // initListeners.
                        if (!dialog.isShowing && !(context as Activity).isDestroyed && !(context as Activity).isFinishing) {
                            try {
                                dialog.show()
                            } catch (ignore: WindowManager.BadTokenException) {
                            }
                        }

                    }
                }, { logError(it) }))

        // Moving from 0 to 2 before the request is sent makes the query run only once per screen.
        // A later onPostInit sees 2 or 1 and skips it.
        if (UserManager.personalBean != null && queryState == 0) {
            queryState = 2
            RetrofitService.createAPINoCache()
                    .queryWechatMember("1")
                    .enqueue(object : MyCallback<Empty, HttpResult<Empty>>() {
                        override fun onSuccess(response: Empty?) {
                            setQueryState(1);//查询到不用显示弹窗2
                        }

                        override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                        }

                        override fun onAutoLogin() {

                        }
                    })
        }
        if (UserManager.personalBean != null && inviteState == 0) {
            inviteState = 2
            RetrofitService.createAPINoCache()
                    .queryInviteMember("1")
                    .enqueue(object : MyCallback<Empty, HttpResult<Empty>>() {
                        override fun onSuccess(response: Empty?) {
                            setInviteState(1);//查询到不用显示弹窗2
                        }

                        override fun onFailed(ctx: HttpResult.ErrorCtx?) {
                        }

                        override fun onAutoLogin() {

                        }
                    })
        }
    }

    /**
     * 设置视频流地址
     */
    private fun setVideoStreams(detailBean: MachineDetailBean) {
        if (!detailBean.newFrontStreamKeyFull.isNullOrEmpty()) {
            videoPlayerIJK_front.setVideoPath(detailBean.newFrontStreamKeyFull)
            videoPlayerIJK_side.setVideoPath(detailBean.newSideStreamKeyFull)
        } else {
            videoPlayerIJK_front.setVideoPath("rtmp://${videoIp}:8080/live/${detailBean.newFrontCameraUrl}")
            videoPlayerIJK_side.setVideoPath("rtmp://${videoIp}:8080/live/${detailBean.newSideCameraUrl}")
        }


        // Initialized again each time a detail result sets the streams.
        if (playBgMusic) {
            BgmPlayer.initialize(this)
        }
    }

    private fun setupMachineAdjust(machineDetailBean: MachineDetailBean) {
        machineDetailBean.sideCameraAdjustJson
        machineDetailBean.frontCameraAdjustJson
    }

    /**
     * 离开其他人看的时候发送消息
     */
    private fun exitLokkers() {
        // Sent from both onStop and onDestroy, and the reply is ignored either way.
        RetrofitService.createAPI().exitOnLookers("${machineId}").enqueue(object : Callback<HttpResult<Empty>> {
            override fun onFailure(call: Call<HttpResult<Empty>>, t: Throwable) {
            }

            override fun onResponse(call: Call<HttpResult<Empty>>, response: Response<HttpResult<Empty>>) {
            }
        })
    }

    /**
     * Both cancel handlers set queryState to 1, which keeps the WeChat prompts from returning on
     * this screen.
     */
    private fun resetQueryState(dialog: DialogInterface, which: Int) {
        queryState = 1; //点击取消不询问1
    }

    private fun onResetConfirm(dialog: DialogInterface, which: Int) {
        queryState = 1; //点击取消不询问1
    }

    /**
     * Opens AddWxActivity with wechatid 1 and sets queryState to 1, so the balance prompt is not
     * shown again.
     */
    private fun onAddWxConfirm(dialog: DialogInterface, which: Int) {
        val intent = Intent(context, AddWxActivity::class.java)
        intent.putExtra("wechatid", 1)
        startActivity(intent)
        queryState = 1;
    }

    /**
     * Same action as onAddWxConfirm, used by the reward prompt.
     */
    private fun onAddWechatRewardConfirm(dialog: DialogInterface, which: Int) {
        val intent = Intent(context, AddWxActivity::class.java)
        intent.putExtra("wechatid", 1)
        startActivity(intent)

        queryState = 1;

    }

    private fun resetInviteState(dialog: DialogInterface, which: Int) {
        inviteState = 1; //点击取消不询问1
    }

    /**
     * Opens the invitation-code screen and sets inviteState to 1, so the invite prompt is not
     * shown again.
     */
    private fun onInviteConfirm(dialog: DialogInterface, which: Int) {
        val intent = Intent(context, MyInvitationCodeActivity::class.java)
        intent.putExtra("invitationCode", 0)
        startActivity(intent)

        inviteState = 1;
    }

    /**
     * 发送开始命令
     */
    private fun sendCatchCommand() {
        // Uses machineNo, which the machine-detail result replaces.
        sendMessage(ClawProtocol.buildStart(machineNo))
    }

    @Synchronized
    fun catchDoll() {
        // Both callers, the countdown's onFinish and the catch button's touch handler, run on the
        // main thread. moveController.busy marks the first grab of a round, and startSuccess
        // clears it for the next round.
        val ershou = SpUtil.getBoolean("ershou");
        // A catch is already in progress. With ershou on, a second press sends the grab command
        // again, as the hint text invites. Otherwise the press is ignored.
        if (moveController.busy) {
            if (ershou) {
                sendMessage(ClawProtocol.buildGrab())
            }
            return
        }
        LogUtils.logInfoWithTag("ccc", "抓取")
        catchTimer.cancel()
        // Set before the grab is sent, so a press during the 6 s wait takes the early branch
        // above.
        moveController.busy = true

        if (ershou) {
            txt_time.text = "可再点击收爪"
        }
        sendMessage(ClawProtocol.buildGrab())

        // The round UI resets 6 s later whatever result event arrives, and queued and catching are
        // cleared.
        mainHandler.postDelayed({ resetCatchState() }, 6000)
    }

    /**
     * Shows the catch-again button and starts its 35 s timer. Once that timer finishes, the button
     * gives way to rl_ready.
     */
    private fun showCatchAgain() {
        ll_catch_again.visibility = View.VISIBLE
        txt_time.visibility = View.GONE
        ll_catch.visibility = View.GONE
        againTimer.start()
    }

    private fun startCatchTimer() {
        catchTimer.start()
    }

    private fun showCatchSuccess() {
        // Skipped while finishing, so no dialog is opened on a closing window.
        if (!isFinishing) {
            CatchSuccessDialog(this, machineName, costPerPlay).show()
            showCatchAgain()
        }
    }

    private fun showAgainPrompt() {
        txt_time.visibility = View.GONE
        ll_catch.visibility = View.GONE
        showCatchAgain()
    }

    /**
     * Posted 800 ms after startSuccess, so queued is set again even when no LineEvent came first.
     */
    private fun markQueued() {
        queued = true
    }

    private fun enableReadyClick() {
        fl_ready.isClickable = true
    }

    private fun enableCatchAgain() {
        ll_catch_again.isClickable = true
    }

    private fun clearClickReady() {
        clickReady = false
        Log.e("ccc", "isClickReady 重置")
    }



    /**
     * Each write's outcome only reaches logChannelResult, and no state in this class depends on
     * it.
     */
    private fun sendMessage(message: ByteArray) {
        ConnectionManager.getInstance().send(message) { channelFuture -> logChannelResult(channelFuture) }
    }

    private fun logChannelResult(channelFuture: ChannelFuture) {
        if (channelFuture.isSuccess) {
            LogUtils.logInfo(" ChannelFutureListener :  Success  \n")
        } else {
            LogUtils.logInfo(" ChannelFutureListener :  failed  \n")
        }
    }

    /**
     * A null player returns at once. Any exception from stop or release is logged and swallowed,
     * so onDestroy can still go on to release the other player.
     */
    private fun safeReleasePlayer(player: VideoPlayerIJK?) {
        if (player == null) {
            return
        }
        try {
            player.stop()
            player.release()
        } catch (e: Exception) {
            DebugLog.logTagged("safeReleasePlayer", e.message)
        }
    }

    /**
     * Mode 1 shows the front player at full width with the side player as a square of one fifth of
     * the screen height. Mode 2 hides the front player and makes the side player full width and
     * two thirds tall. On a 1920 px tall screen, mode 2 gives 1280 px and mode 1 gives 384×384.
     */
    private fun toggleVideoLayout() {
        if (videoLayoutMode == 1) {
            // 显示副摄像头，隐藏主摄像头
            videoLayoutMode = 2
            videoPlayerIJK_front.visibility = View.GONE
            setViewWidth(videoPlayerIJK_front, 0)
            videoPlayerIJK_side.visibility = View.VISIBLE

            // 更新副屏布局
            val sideLayoutParams = videoPlayerIJK_side.layoutParams as FrameLayout.LayoutParams
            sideLayoutParams.height = ScreenUtil.getScreenHeight(this) * 2 / 3
            sideLayoutParams.width = ScreenUtil.getScreenWidth(this)
            videoPlayerIJK_side.layoutParams = sideLayoutParams

        } else {
            // 显示主摄像头，隐藏副摄像头
            videoLayoutMode = 1
            swapCount++
            setViewWidth(videoPlayerIJK_front, FrameLayout.LayoutParams.MATCH_PARENT)
            videoPlayerIJK_front.visibility = View.VISIBLE
            // Posted so the relayout runs after the width and visibility changes have been
            // applied.
            videoPlayerIJK_front.post {
                refreshVideoView()
            }

            // 更新副屏布局（小窗口）
            val sideLayoutParams = videoPlayerIJK_side.layoutParams as FrameLayout.LayoutParams
            sideLayoutParams.height = ScreenUtil.getScreenHeight(this) / 5
            sideLayoutParams.width = ScreenUtil.getScreenHeight(this) / 5
            videoPlayerIJK_side.layoutParams = sideLayoutParams

            if (swapCount % 2 == 1) {
                videoPlayerIJK_side.visibility = View.GONE
            } else {
                videoPlayerIJK_side.visibility = View.VISIBLE
            }
        }

        // 更新摇杆对应的摄像头
        if (videoLayoutMode == 1) {
            moveController.currentMode = 123456
        } else {
            moveController.currentMode = 456789
        }
    }

    /**
     * Assigning the params back makes the view pick up the new width.
     */
    private fun setViewWidth(view: View, width: Int) {
        val params = view.layoutParams
        params.width = width
        view.layoutParams = params
    }

    private fun refreshVideoView() {
        videoPlayerIJK_front.requestLayout()
        videoPlayerIJK_front.invalidate()
    }

    private fun setSideVideoLayout() {
        val sideLayoutParams = videoPlayerIJK_side.layoutParams as FrameLayout.LayoutParams
        sideLayoutParams.height = ScreenUtil.getScreenHeight(this) * 2 / 3
        sideLayoutParams.width = ScreenUtil.getScreenWidth(this)
        videoPlayerIJK_side.layoutParams = sideLayoutParams
    }

    /**
     * Applies the same sizes as toggleVideoLayout for the current mode, without changing the mode,
     * swapCount or the side player's visibility.
     */
    private fun layoutVideoForMode() {
        if (videoLayoutMode == 1) {
            // 主摄像头模式 - 全屏显示
            videoPlayerIJK_front.visibility = View.VISIBLE
            setViewWidth(videoPlayerIJK_front, FrameLayout.LayoutParams.MATCH_PARENT)

            // 副屏显示为小窗口
            val sideParams = videoPlayerIJK_side.layoutParams as FrameLayout.LayoutParams
            sideParams.height = ScreenUtil.getScreenHeight(this) / 5
            sideParams.width = ScreenUtil.getScreenHeight(this) / 5
            videoPlayerIJK_side.layoutParams = sideParams
        } else {
            // 副摄像头模式 - 隐藏主摄像头
            videoPlayerIJK_front.visibility = View.GONE
            setViewWidth(videoPlayerIJK_front, 0)

            // 副屏放大显示
            val sideParams = videoPlayerIJK_side.layoutParams as FrameLayout.LayoutParams
            sideParams.height = ScreenUtil.getScreenHeight(this) * 2 / 3
            sideParams.width = ScreenUtil.getScreenWidth(this)
            videoPlayerIJK_side.layoutParams = sideParams
        }
    }

    /**
     * Returns the controls to the in-round layout: the countdown and catch controls are shown, and
     * rl_ready is hidden.
     */
    private fun resetCatchViews() {
        if (ll_catch_again.getVisibility() == View.VISIBLE) {
            ll_catch_again.setVisibility(View.GONE)
        }
        txt_time.setVisibility(View.VISIBLE)
        ll_catch.setVisibility(View.VISIBLE)
        ll_ready.setVisibility(View.VISIBLE)
        txt_zhunbei.setText("准备")
        rl_ready.setVisibility(View.GONE)
    }

    /**
     * Posted 6 s after a grab. It switches to the catch-again prompt and clears queued and
     * catching, so the next StartSuccessEvent is accepted.
     */
    private fun resetCatchState() {
        showAgainPrompt()
        queued = false
        catching = false
        if (playBgMusic) {
            SoundEffectPlayer.pause()
        }
    }

    /**
     * 取消排队.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cancelTo(cancel: CancelEvent) {
        // The countdown stops and the ready label goes back to its idle text. All three queue and
        // round flags are cleared, so onDestroy sends nothing for this machine.
        catchTimer.cancel()
        ll_ready.visibility = View.VISIBLE
        txt_zhunbei.text = "准备"
        waitingResult = false
        catching = false
        queued = false
    }

    /**
     * 抓中.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getDoll(getDoll: GetDollEvent) {
        // Opens the win dialog with the catch-again prompt, and switches the music track when
        // music is enabled.
        LogUtils.logInfoWithTag("PlayActivity", "getDoll")
        showCatchSuccess()
        if (playBgMusic) {
            BgmPlayer.switchTrack()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun line(line: LineEvent) {
        DebugLog.logDefaultTag("排队成功")
        line.data
        // Queued from now on, so the next ready tap sends a stop command, and the label offers
        // cancel.
        queued = true
        txt_zhunbei.text = "取消准备"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun startSuccess(startSuccess: StartSuccessEvent) {
        // A repeat event during a running round returns here before the balance is charged again.
        if (catching) {
            return
        }
        startCatchTimer() // 显示抓取倒计时

        // The charge is applied locally without a new request. For example, a balance of 100 at 8
        // per play becomes 92, and UserManager and all three labels get the same value.
        balance -= costPerPlay
        val personalBean = UserManager.personalBean
        if (personalBean != null) {
            personalBean.balance = balance.toFloat()
            UserManager.personalBean = personalBean
        }
        txt_balance.text = "${balance}"
        txt_balance1.text = "${balance}"
        txt_balance2.text = "${balance}"
        resetCatchViews()
        // busy and clickCount are reset for the new round, so the first grab goes through and the
        // catch button waits for a move.
        moveController.busy = false
        moveController.clickCount = 0
        catching = true
        clickReady = false

        Handler().postDelayed({ markQueued() }, 800)
    }

    private fun onCatchTouch(view: View, motionEvent: MotionEvent): Boolean {
        // DOWN dims the button and UP restores it. A grab fires on UP only when
        // moveController.clickCount is above zero, and startSuccess resets that count to zero.
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> view.alpha = 0.5f
            MotionEvent.ACTION_UP -> {
                view.alpha = 1f
                if (moveController.clickCount > 0) {
                    catchDoll()
                }
            }
        }
        return true
    }

    private fun onCatchAgainClicked(view: View) {// 再来一次

        // 设置点击按钮不可用
        ll_catch_again.isClickable = false
        // 两秒后重置按钮点击事件
        clickHandler.postDelayed({ enableCatchAgain() }, 2000)
        onCatchClicked()
    }

    private fun onCloseClicked(view: View) {// 关闭
        finish()
    }

    private fun onChangeCamera(view: View) {// 切换相机
        toggleVideoLayout()
    }

    private fun onChangeCameraCatch(view: View) {// 切换相机
        toggleVideoLayout()
    }

    private fun resetWaiting() {
        waitingResult = false
    }

    private fun onReadyClicked(view: View) {
        // Disabled for 2 s so a double tap does not send two commands. Login is required before
        // onCatchClicked runs.
        fl_ready.isClickable = false
        clickHandler.postDelayed({ enableReadyClick() }, 2000)

        if (UserManager.personalBean == null) {
            ToastUtils.showToast("请先登录再进行操作")
            startActivity(Intent(context, LoginListActiviy::class.java))
        } else {
            onCatchClicked()
        }
    }

    private fun onRechargeClicked(view: View) {
        val bundle = Bundle()
        // RechargeActivity receives the balance as a float inside a Bundle under the "data" extra.
        bundle.putFloat("balance", balance.toFloat())
        val intent = Intent(context, RechargeActivity::class.java)
        intent.putExtra("data", bundle)
        startActivity(intent)
    }

    /**
     * Same launch as onRechargeClicked, for the second recharge button.
     */
    private fun onRechargeFromCoins(view: View) {
        // Create a new Bundle to store the balance
        val bundle = Bundle()
        bundle.putFloat("balance", balance.toFloat())

        // Create an intent to open RechargeActivity
        val intent = Intent(context, RechargeActivity::class.java)

        // Put the bundle into the intent
        intent.putExtra("data", bundle)

        // Start the RechargeActivity
        startActivity(intent)
    }

    override fun onStop() {
        // Sets stopped before the on-lookers exit request is sent.
        stopped = true
        exitLokkers()

        super.onStop()
    }

    override fun onDestroy() {
        // Unregistering first keeps the event handlers from writing views during teardown. busy
        // set to true also turns a late catchDoll into a no-op, since ershou only resends grab.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        moveController.busy = true
        disposables.clear()
        catchTimer.cancel()
        againTimer.cancel()

        if (playBgMusic) {
            SoundEffectPlayer.release()
        }
        // Music is kept when the user is moving to another machine's screen.
        if (playBgMusic && !leavingForOther) {
            BgmPlayer.release()
        }
        // Still queued without a running round: a stop command leaves the queue. During a round,
        // the grab command is sent instead.
        if (queued) {
            if (!catching) {
                sendMessage(ClawProtocol.buildStop())
            }
        }
        if (catching) {
            sendMessage(ClawProtocol.buildGrab())
        }
        // The stop and grab commands above are sent before NettyService is stopped.
        stopService(Intent().setClass(this, NettyService::class.java))
        safeReleasePlayer(videoPlayerIJK_front)
        safeReleasePlayer(videoPlayerIJK_side)
        exitLokkers()
        super.onDestroy()

    }

    override fun onPause() {
        // Both players pause here, and onResume starts them again.
        videoPlayerIJK_front.pause()
        videoPlayerIJK_side.pause()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The overlay is hidden on each resume and shown again only for exchange machines.
        // onPostInit reloads the balance and the machine details.
        fl_loading.visibility = View.GONE
        onPostInit()
        videoPlayerIJK_front.start()
        videoPlayerIJK_side.start()
    }

    private fun logError(throwable: Throwable) {
        val errorMsg = throwable.toString()
        DebugLog.logError(errorMsg)
    }

    override fun initViews() {
        // A missing or 0 machineId keeps the built-in default.
        val machineId = intent.getIntExtra("machineId", 0);
        if (machineId != 0) this.machineId = machineId
        val imagePath = intent.getStringExtra("imagePath") ?: ""
        // A relative image path is prefixed with QI_NIU_BASE_URL: "a.png" becomes QI_NIU_BASE_URL
        // + "a.png". A path starting with "http" is used as given.
        val imageRealPath = if (!imagePath.startsWith("http")) {
            CommonApi.QI_NIU_BASE_URL + imagePath
        } else {
            imagePath
        }
        ImageLoaderHelper.getInstance().loadImageWithDefaults(context, imageRealPath, img_doll_now)

        val VideoIP = intent.getStringExtra("VideoIP");
        // VideoIP is used only when it has at least five characters; otherwise videoIp keeps its
        // default.
        if (VideoIP != null && VideoIP.isNotEmpty()) {
            if (VideoIP.isNotEmpty() && (VideoIP.length >= 5)) {
                videoIp = VideoIP
            }
        }
    }

    private fun onCatchClicked() {
        // When the cost exceeds the balance, a refresh is requested and the cost is checked again.
        // If it is still short, the user gets either the login screen, the WeChat prompt
        // (queryState 2 and a userId above 700000) or a toast, and nothing is sent.
        if (costPerPlay > balance) {
            onPostInit()
            if (costPerPlay > balance) {
                //微信
                if (UserManager.personalBean == null) {
                    ToastUtils.showToast("请先登录再进行操作")
                    startActivity(Intent(context, LoginListActiviy::class.java))
                } else if (queryState == 2 && this.userId > 700000) {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("您已经没有余额，或者没有登陆")
                    builder.setMessage("可以添加官微（奖励20钻）了解领取福利方法，机器问题也可以找官微处理，官微服务人数众多会延迟服务，点击确认去添加(此提醒可让客服关闭)")
                    builder.setPositiveButton("确认") { dialog, which -> onAddWxConfirm(dialog, which) }
                    builder.setNegativeButton("取消") { dialog, which -> resetQueryState(dialog, which) }
                    builder.create().show()
                } else {
                    ToastUtils.showToast("您已经没有余额，或者没有登陆")
                }
                return
            }
        }

        // The random 0 or 1 picks at most one of the two prompts when a play costs 1 or less. 0
        // with queryState 2 shows the WeChat reward prompt, and 1 with inviteState 2 shows the
        // invite prompt. Either way the start or stop logic below still runs.
        val nexInt: Int = Random().nextInt(2) // 0 or 1
        if (costPerPlay <= 1 && queryState==2 && nexInt==0) {//微信
            val builder = android.app.AlertDialog.Builder(this)
            builder.setTitle("添加官微奖励")
            builder.setMessage("为方便快速解决问题请添加官微（奖励20钻），机器问题也可以找官微处理，官微服务人数众多会延迟服务，点击确认去添加")
            builder.setPositiveButton("确认") { dialog, which -> onAddWechatRewardConfirm(dialog, which) }
            builder.setNegativeButton("取消") { dialog, which -> onResetConfirm(dialog, which) }
            builder.create().show()
        }

        if (costPerPlay <= 1 && inviteState==2 && nexInt==1) {//邀请好友
            val builder = android.app.AlertDialog.Builder(this)
            builder.setTitle("邀请奖励")
            builder.setMessage("邀请好友双方都可以获得奖励，好友抓到娃娃双方都获得奖励，好友充值双方都获得奖励。点击确认马上邀请")
            builder.setPositiveButton("确认") { dialog, which -> onInviteConfirm(dialog, which) }
            builder.setNegativeButton("取消") { dialog, which -> resetInviteState(dialog, which) }
            builder.create().show()
        }


        // Already queued: one stop command, then a 2 s lock through waitingResult. Not queued:
        // connect, send start, and block repeat starts through clickReady for 2 s.
        if (queued && !waitingResult) {
            // 已排队时取消排队
            sendMessage(ClawProtocol.buildStop())
            waitingResult = true
            mainHandler.postDelayed({ resetWaiting() }, 2000)

        } else if (!clickReady) {
            Log.e("ccc", "点击了")
            ConnectionManager.getInstance().connect()
            sendCatchCommand()
            clickReady = true
            clickHandler.postDelayed({ clearClickReady() }, 2000)
        }

    }
}
