/*
 * Shows the user's profile page. It loads personal details and invitation data over Retrofit and
 * gives each entry a click handler that opens another screen or runs logout or account deletion.
 * Personal details go through UserManager, which saves them on success and clears them on most
 * failures. Invitation data is cached in SpUtil under invitationCode, invitationCount and
 * bindCode, so a network fetch runs only while no positive code is stored. onViewCreated registers
 * EventBus, loads data, binds handlers and registers a volume receiver, in that order, and
 * onDestroyView undoes the registrations. The fields invitationCode, bindCode and balance are
 * filled by the loads and read later by click handlers.
 */
package com.quareza.zhuawawa.me

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import app.base.BaseFragment
import app.common.AppUtils
import app.common.DialogHelper
import app.common.ImageLoaderHelper
import app.common.SpUtil
import app.common.ToastUtils
import common.UserManager

import com.quareza.zhuawawa.R
import com.quareza.zhuawawa.hpage.bean.PersonalBean
import com.quareza.zhuawawa.http.RetrofitService
import com.quareza.zhuawawa.http.response.HttpResult
import com.quareza.zhuawawa.http.response.MyCallback
import com.quareza.zhuawawa.me.bean.MyInvitationInfoBean
import com.quareza.zhuawawa.splash.LoginListActiviy
import com.tencent.mm.opensdk.utils.Log

import event.InvitationSuccessEvent

import kotlinx.android.synthetic.main.fragment_meinfo.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeInfoFragment : BaseFragment() {

    /**
     * Set by initVolumeReceiver before the receiver is registered; VolumeReceiver dereferences it
     * with !!.
     */
    private var audioManager: AudioManager? = null
    private var volumeReceiver: VolumeReceiver? = null

    /**
     * Filled from UserManager.personalBean in onResume so the page can show stored details before
     * the network reply arrives.
     */
    private var personalBean: PersonalBean? = null

    /**
     * 0 means no code is known yet; the invitation entry opens MyInvitationCodeActivity only when
     * this is nonzero.
     */
    private var invitationCode = 0
    /**
     * 0 means no bound code, and the input screen is then opened without the bindCode extra.
     */
    private var bindCode = 0
    /**
     * Holds the last account-deletion dialog so onDestroyView can dismiss it with the view.
     */
    private var dialog: AlertDialog? = null

    /**
     * Starts at 0 so the recharge button has a value to pass before any profile load;
     * bindPersonalInfo replaces it with the server balance.
     */
    private var balance: Float? = 0F

    private var enabled: Boolean? = true
    /**
     * 更新我的界面标题
     */
    fun updateTitles(){
        tv_mine_title.setText(resources.getString(R.string.mine))
        mine_tv_loginout.setText("")
    }

    /**
     * Runs before bindClickListeners, so by the time the invitation label check runs, the cached
     * branch of loadInvitationInfo has already filled invitationCode.
     */
    fun initViews(){
        updateTitles()
        refreshData()
    }

    /**
     * Shows or hides the user id, grade and logout button, and sets whether the avatar responds to
     * taps. Views are reached with ?. because loadPersonalInfo's failure callback also calls this,
     * possibly after the view is gone.
     */
    private fun setLoggedInViews(loggedIn: Boolean) {
        if (loggedIn) {
            user_id?.visibility = View.VISIBLE
            grade?.visibility = View.VISIBLE
            btn_login?.visibility = View.VISIBLE
            img_head?.isClickable = true
        } else {
            user_id?.visibility = View.GONE
            grade?.visibility = View.GONE
            btn_login?.visibility = View.GONE
            img_head?.isClickable = false
        }
    }

    /**
     * Reloads both data sets. Called after a logout succeeds so the page reflects the cleared
     * user.
     */
    private fun refreshData() {
        loadPersonalInfo()
        loadInvitationInfo()
    }

    /**
     * Uses the synthetic views without null checks, so it must run after onCreateView has inflated
     * the layout.
     */
    private fun bindClickListeners() {
        mine_order_list.setOnClickListener {
            if (!UserManager.isLogin) {
                Log.i("test", " onResume() 没有登录")
                ToastUtils.showToast("您没有登录")
            } else {
                // MineOfferActivity reads type and state from the bundle. This entry passes type
                // 4, and the offer-record entry passes type 1.
                val bundle = Bundle()
                bundle.putInt("type", 4)
                bundle.putInt("state", 1)
                launchActivity(context, bundle, MineOfferActivity::class.java)
            }
        }

        offer_record_btn.setOnClickListener {
            if (!UserManager.isLogin) {
                Log.i("test", " onResume() 没有登录")
                ToastUtils.showToast("您没有登录")
            } else {
                val bundle = Bundle()
                bundle.putInt("type", 1)
                bundle.putInt("state", 1)
                launchActivity(context, bundle, MineOfferActivity::class.java)
            }
        }
        chatonline.setOnClickListener {
            //客服聊天界面
            if (!UserManager.isLogin) {
                Log.i("test", " onResume() 没有登录")
                ToastUtils.showToast("您没有登录")
            } else {
                val bundle = Bundle()
                launchActivity(context, bundle, ChatActivity::class.java)
            }
        }

        catch_record_btn.setOnClickListener {
            if (!UserManager.isLogin) {
                Log.i("test", " onResume() 没有登录")
                ToastUtils.showToast("您没有登录")
            } else {
                openActivity(context, CatchRecordActivity::class.java)
            }
        }


        // Needs no login. The dialog and the clearing are left to DialogHelper.
        clear_cache_btn.setOnClickListener {
            DialogHelper.getInstance().showClearCacheDialog(hostContext, R.layout.dialog_clean_cache)
        }

        deliver_address.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 1)
            launchActivity(context, bundle, DelivertAdressActivity::class.java)
        }

        about_us.setOnClickListener {
            openActivity(context, AboutUsActivity::class.java)
        }

        iv_mine_back.setOnClickListener {
            activity!!.finish()
        }

        // balance is never null here because it starts at 0F and is only assigned the non-null
        // balance from bindPersonalInfo.
        recharge_btn.setOnClickListener {
            val bundle = Bundle()
            bundle.putFloat("balance", balance!!)
            launchActivity(context, bundle, RechargeActivity::class.java)
        }

        img_head.setOnClickListener {
            openActivity(context, PerinfoActivity::class.java)
        }

        // First shows the confirmation layout, then sets the confirm listener on the shared
        // DialogHelper instance. On a successful logout the stored user is cleared and the page
        // reloads; a failed logout changes nothing.
        btn_login.setOnClickListener {
            DialogHelper.getInstance().showCancelConfirmDialog(hostContext, R.layout.dialog_logout)

            DialogHelper.getInstance().setConfirmListener(object : DialogHelper.ConfirmListener {
                override fun onConfirm() {
                    //logout
                    RetrofitService.createAPI().logout().enqueue(object : MyCallback<Any, HttpResult<Any>>() {
                        override fun onSuccess(data: Any?) {
                            UserManager.clearUser()
                            refreshData()
                        }

                        override fun onFailed(errorCtx: HttpResult.ErrorCtx?) {
                        }

                        override fun onAutoLogin() {
                            //可以为空
                        }
                    })
                }

                override fun onCancel() {

                }
            })
        }
        // The label shows the action a tap will take. The stored flag defaults to true (play), so
        // a fresh install reads "关闭音乐".
        if(SpUtil.getBooleanOrDefault("isPlayBgMusic",true)){
            sb_bg_music.text = "关闭音乐"
        }else{
            sb_bg_music.text = "打开音乐"
        }
        // Flips isPlayBgMusic using the same default as the label check above, so the label and
        // the stored flag stay in step.
        sb_bg_music.setOnClickListener {
            if(!SpUtil.getBooleanOrDefault("isPlayBgMusic",true)){
                SpUtil.putBoolean("isPlayBgMusic",true)
                sb_bg_music.text = "关闭音乐"

            }else{
                SpUtil.putBoolean("isPlayBgMusic",false)
                sb_bg_music.text = "打开音乐"
            }
        }

        // This runs once, when the listeners are bound. invitationCode is already set here only if
        // loadInvitationInfo took the cached branch; a network fetch sets this label when it
        // finishes. With a stored count of 3 the label reads "邀请码-3人".
        if (invitationCode != 0) {
            fl_my_invitation_code.text = "邀请码-" + SpUtil.getInt("invitationCount") + "人"
        }

        // For a signed-in user whose code is still 0, because the fetch is pending or failed, a
        // tap does nothing.
        fl_my_invitation_code.setOnClickListener {
            if (!UserManager.isLogin) {
                Log.i("test", " onResume() 没有登录")
                ToastUtils.showToast("您没有登录")
            } else {
                if (invitationCode != 0) {
                    val intent =
                        Intent(hostContext, MyInvitationCodeActivity::class.java)
                    intent.putExtra("invitationCode", invitationCode)
                    startActivity(intent)

                }
            }
        }

        // bindCode is passed only when nonzero, so the input screen can tell a fresh bind from an
        // existing one by whether the extra is present.
        txt_input_invitation_code.setOnClickListener {
            if (!UserManager.isLogin) {
                Log.i("test", " onResume() 没有登录")
                ToastUtils.showToast("您没有登录")
            } else {
                val intent =
                    Intent(hostContext, InputInvitationCodeActivity::class.java)
                if (bindCode != 0) {
                    intent.putExtra("bindCode", bindCode)
                }
                startActivity(intent)
            }
        }

        // AddWxActivity always receives wechatid 1.
        txt_add_wechat.setOnClickListener {
            if (UserManager.isLogin) {
                val intent =
                    Intent(hostContext, AddWxActivity::class.java)
                intent.putExtra("wechatid", 1)
                startActivity(intent)
            } else{
                Log.i("test", " onResume() 没有登录")
                ToastUtils.showToast("您没有登录")
            }

        }

        txt_my_doll.setOnClickListener {
            if (UserManager.isLogin) {
                val intent =
                    Intent(hostContext, MineDollActivity::class.java)
                startActivity(intent)
            } else {
                Log.i("test", " onResume() 没有登录")
                ToastUtils.showToast("您没有登录")
            }
        }

        txt_xieyi.setOnClickListener {
            val intent =
                Intent(context, CatchDollAgreeHtmlActivity::class.java)
            startActivity(intent)
        }

        // Opens the page through ACTION_VIEW, so it is shown by whatever browser handles the URI
        // rather than by an in-app screen.
        txt_xieyi1.setOnClickListener {
            val intent = Intent(
                Intent.ACTION_VIEW, Uri.parse(
                    "http://app.example/h5/secret1-20211122.html"
                )
            )
            startActivity(intent)
        }

        txt_xieyiyonghu.setOnClickListener {
            val intent =
                Intent(context, CatchDollAgreeOfUserActivity::class.java)
            startActivity(intent)
        }

        //注销账号
        txt_zhuxiao.setOnClickListener {
            //弹窗
            val builder = AlertDialog.Builder(context)
            //设置标题
            builder.setTitle("注销账号、撤销权限和更正删除个人信息")

            //设置提示内容
            builder.setMessage("1、撤销权限、更正和删除部分个人信息请电话联系13800000000高级客服进行处理，并点击下方”取消”按键\n" +
                    "2、注销账号和删除所有个人信息，我们将停止为您服务从物理上删除您所有信息，也无法注册新号，请点击”注销账号删除所有信息按钮”，10天内信息物理清除")

            //设置"确定"按钮
            builder.setPositiveButton("注销账号删除所有信息按钮",
                DialogInterface.OnClickListener { di, i ->
                    if (UserManager.isLogin) {
                        // Logout follows deleteMember's reply, whatever the deletion's outcome:
                        // logout ends the session, so one that reached the server first would
                        // leave the deletion refused.
                        fun logout() = RetrofitService.createAPI().logout().enqueue(object : MyCallback<Any, HttpResult<Any>>() {
                            override fun onSuccess(data: Any?) {
                                UserManager.clearUser()
                                refreshData()
                            }


                            override fun onFailed(errorCtx: HttpResult.ErrorCtx?) {
                            }

                            override fun onAutoLogin() {
                                // Unlike the plain logout button, an auto-login reply here sends
                                // the user to the login list.
                                openActivity(hostContext!!, LoginListActiviy::class.java)
                            }
                        })
                        // Sent only for a signed-in user. Only a successful deletion shows the
                        // success toast before logout.
                        RetrofitService.createAPI().deleteMember().enqueue(object : MyCallback<Any, HttpResult<Any>>() {
                            override fun onSuccess(t: Any?) {
                                ToastUtils.showToast("注销账号删除所有信息成功")
                                logout()
                            }

                            override fun onFailed(errorCtx: HttpResult.ErrorCtx?) {
                                logout()
                            }

                            override fun onAutoLogin() {
                                logout()
                            }

                        })

                    } else {
                        Log.i("test", " onResume() 没有登录")
                        ToastUtils.showToast("您没有登录")
                    }

                })

            //设置"取消"按钮
            builder.setNegativeButton("取消", DialogInterface.OnClickListener { di,i ->
                di.dismiss()

            })
            //使用builder创建出对话框对象
            val dialog = builder.create()

            // A freshly created dialog is never showing. Showing is skipped when the host activity
            // is finishing or destroyed, and a BadTokenException from a dead window is swallowed.
            if (!dialog.isShowing) {
                val hostActivity = hostContext as Activity
                if (!hostActivity.isDestroyed && !hostActivity.isFinishing) {
                    try {
                        dialog.show()
                    } catch (e: WindowManager.BadTokenException) {
                        // No additional handling needed
                    }
                }
            }
            // Stored even when it was not shown, replacing any earlier dialog reference.
            this.dialog = dialog
        }


    }

    /**
     * On success the bean is saved to UserManager first, so onResume can bind it on the next visit
     * before this request returns.
     */
    private fun loadPersonalInfo() {
        RetrofitService.createAPI().getPersonalInfo().enqueue(object :
            MyCallback<PersonalBean, HttpResult<PersonalBean>>() {
            override fun onSuccess(data: PersonalBean?) {
                Log.i("test", "获取个人信息成功！")
                UserManager.savePersonalBean(data!!)
                bindPersonalInfo(data)
            }

            // A failure made on the phone ("-1": no network, an unreadable reply) keeps a signed-in
            // user. Any other failure is treated as logged out: the stored user is cleared, the
            // views are reset and ll_me opens the login list. Views are null-checked because this
            // callback can arrive after the view is destroyed.
            override fun onFailed(errorCtx: HttpResult.ErrorCtx?) {
                if ("-1" == errorCtx?.errorCode && UserManager.isLogin) return
                //为什么失败了要清除用户信息
                UserManager.clearUser()
                Log.i("test", "没有登录！")
                txt_nickname?.text = "点击登录"
                img_head?.setImageResource(R.mipmap.header2)
                diamond_num?.text = "0.0"
                setLoggedInViews(false)
                if (ll_me != null && hostContext != null) {
                    ll_me.setOnClickListener { openActivity(hostContext!!, LoginListActiviy::class.java) }
                }
            }

            override fun onAutoLogin() {
                //可以为空
            }
        })
    }

    /**
     * Example: balance 12.7 and sendamount 3.2 show diamond_num "12" and grade "9", because toInt
     * truncates 9.5. An empty image URL leaves the current avatar in place.
     */
    private fun bindPersonalInfo(personalBean: PersonalBean) {
        var imgPath = AppUtils.toFullUrl(personalBean.headImage)
        if (imgPath != null && !TextUtils.isEmpty(imgPath)) {
            img_head?.apply {
                ImageLoaderHelper.getInstance().loadImageInFragment(this@MeInfoFragment, imgPath, this)
            }
        }

        var nickName = personalBean.userName
        if (nickName != null && !TextUtils.isEmpty(nickName)) {
            txt_nickname?.text = nickName

        }
        user_id?.text = "ID："+personalBean.userId.toString()
        balance = personalBean.balance
        diamond_num?.text = personalBean.balance.toInt().toString()
        grade?.text = "" + (personalBean.balance - personalBean.sendamount).toInt()
    }

    /**
     * A stored code below 1, such as the default 0, triggers a fetch; a stored 5 just reloads 5
     * and the stored bindCode without touching the label. Once a positive code is saved, the later
     * calls from InvitationSuccessEvent read only the stored values.
     */
    private fun loadInvitationInfo() {
        var storedInvitationCode = SpUtil.getInt("invitationCode")
        if (storedInvitationCode < 1) {
            RetrofitService.createAPINoCache().myInvitationInfo()
                .enqueue(object : MyCallback<MyInvitationInfoBean, HttpResult<MyInvitationInfoBean>>() {
                    override fun onSuccess(data: MyInvitationInfoBean?) {
                        invitationCode = data!!.invitationCode
                        bindCode = data.bindCode
                        SpUtil.putInt("invitationCode", data.invitationCode)
                        SpUtil.putInt("invitationCount", data.invitationCount)
                        SpUtil.putInt("bindCode", data.bindCode)
                        // Uses ?. because the reply can arrive after the view is destroyed.
                        fl_my_invitation_code?.text = "邀请码-" + data.invitationCount + "人"

                    }

                    // Shows the server's message when present; the label and codes keep their
                    // earlier values.
                    override fun onFailed(errorCtx: HttpResult.ErrorCtx) {
                        if (errorCtx.errorMsg != null) {
                            ToastUtils.showToast(errorCtx.errorMsg)
                        }
                    }

                    override fun onAutoLogin() {
                        //可以为空
                    }
                })
        } else {
            invitationCode = SpUtil.getInt("invitationCode")
            bindCode = SpUtil.getInt("bindCode")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_meinfo, container, false)
    }

    /**
     * The isRegistered check keeps a recreated view from registering this fragment with EventBus a
     * second time.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initViews()
        bindClickListeners()
        initVolumeReceiver()
    }

    /**
     * Dismisses any deletion dialog so it does not outlive the view. The receiver registered in
     * initVolumeReceiver is unregistered after super.onDestroyView.
     */
    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        if (dialog != null) {
            dialog!!.dismiss()
        }

        super.onDestroyView()
        context!!.unregisterReceiver(volumeReceiver)
    }

    /**
     * Handles only the volume-changed action, reading the music stream's current volume through
     * audioManager.
     */
    private inner class VolumeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "android.media.VOLUME_CHANGED_ACTION") {
                // 读取当前的媒体音量
                audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
            }
        }
    }

    //创建音量监听的广播事件
    private fun initVolumeReceiver() {
        // Registers with the app's package name as the broadcast permission, so only senders
        // holding that permission reach the receiver. The null scheduler delivers broadcasts on
        // the main thread.
        audioManager = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        val maxVolume = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        //注册音量广播事件
        volumeReceiver = VolumeReceiver()
        val filter = IntentFilter()
        filter.addAction("android.media.VOLUME_CHANGED_ACTION")
        context!!.registerReceiver(volumeReceiver, filter, context!!.packageName, null)
    }

    /**
     * For a signed-in user this makes the logged-in views visible and starts a fresh load, then
     * binds the stored bean right away. Without a login, the toast appears on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (UserManager.isLogin) {
            setLoggedInViews(true)
            loadPersonalInfo()
            personalBean = UserManager.personalBean
            if (personalBean != null) {
                bindPersonalInfo(personalBean!!)
            }
        } else {
            Log.i("test", " onResume() 没有登录")
            ToastUtils.showToast("您没有登录")
        }
    }

    /**
     * MAIN thread mode is needed because loadInvitationInfo updates the invitation label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun invitationSuccess(invitationSuccess: InvitationSuccessEvent) {
        loadInvitationInfo()
    }


}
