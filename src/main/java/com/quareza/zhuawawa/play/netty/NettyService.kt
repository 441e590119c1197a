/*
 * Keeps the game server connection open in the background and turns its replies into game events.
 * onCreate registers a connectivity receiver and schedules a heartbeat on a single-thread
 * scheduler. onStartCommand makes this service ConnectionManager's listener and connects if not
 * already connected. Reconnects come from onStatus on a disconnect (unless onDestroy has set
 * stopped) and from the receiver when a Wi-Fi or mobile network is active. onData compares each
 * frame with fixed response arrays and otherwise acts on ClawProtocol.lineNum. onDestroy
 * unregisters the receiver, stops the heartbeat, zeroes retries and closes the connection.
 */
package com.quareza.zhuawawa.play.netty

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.IBinder
import broadcast.receiverRegistry
import app.common.ClawProtocol
import app.common.GameEvents
import app.common.LogUtils
import io.netty.channel.ChannelFuture
import app.netclient.ConnectionListener
import app.netclient.ConnectionManager
import java.util.Arrays
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class NettyService : Service(), ConnectionListener {

    private lateinit var networkReceiver: NetworkReceiver
    /**
     * Set only in onDestroy. onStatus checks it so that a disconnect after the service is
     * destroyed does not start a new connection.
     */
    private var stopped = false
    private var scheduler: ScheduledExecutorService? = null

    override fun onBind(intent: Intent): IBinder {
        throw UnsupportedOperationException("Not yet implemented")
    }


    override fun onCreate() {
        super.onCreate()
        networkReceiver = NetworkReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        receiverRegistry(this).register(networkReceiver, intentFilter)
        // The first heartbeat runs 20 s after creation whatever the connection state. At a fixed
        // rate, runs keep a 20 s cadence measured from the start rather than from the end of each
        // send.
        scheduler = Executors.newSingleThreadScheduledExecutor()
        // 发送心跳
        scheduler?.scheduleAtFixedRate({ sendHeartbeat() }, 20, 20, TimeUnit.SECONDS)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set before close so that a disconnected status reported during close is not answered
        // with connect.
        this.stopped = true
        receiverRegistry(this).unregister(networkReceiver)
        stopHeartbeat()
        ConnectionManager.getInstance().setRetriesLeft(0)
        ConnectionManager.getInstance().close()

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ConnectionManager.getInstance().setListener(this)
        this.connect()
        // If the process is killed, the system restarts the service and redelivers the intent, so
        // the listener is reattached and a connect is attempted again.
        return START_REDELIVER_INTENT
    }


    override fun onData(bytes: ByteArray) {
        LogUtils.logInfo("on Message Response :    \n")
        if (bytes != null) {
            var str = ""
            for (b in bytes) {
                // dd-> 11011101
                // 0f-> 00001111
                val i = b.toInt() and 0xff
                val s = Integer.toHexString(i)
                str += "$s "
            }
            LogUtils.logInfo(" line Num : " + ClawProtocol.lineNum(bytes) + " , bytes : " + str)
        }
        // The exact-match branches are tested first, so a frame equal to a known response never
        // reaches the lineNum branches.
        val lineNum = ClawProtocol.lineNum(bytes)
        when {
            Arrays.equals(bytes, ClawProtocol.moveTopResponse()) -> {
                LogUtils.logInfo("    moveTopSuccess     ")
            }

            Arrays.equals(bytes, ClawProtocol.moveBottomResponse()) -> {
                LogUtils.logInfo("    moveBottomSuccess     ")
            }

            Arrays.equals(bytes, ClawProtocol.moveRightResponse()) -> {
                LogUtils.logInfo("    moveRightSuccess     ")
            }

            Arrays.equals(bytes, ClawProtocol.moveLeftResponse()) -> {
                LogUtils.logInfo("    moveLeftSuccess     ")
            }

            Arrays.equals(bytes, ClawProtocol.startResponse()) -> {
                LogUtils.logInfo("    startSuccess     ")
                GameEvents.sendStartSuccess()
            }

            Arrays.equals(bytes, ClawProtocol.moveDownResponse()) -> {
                LogUtils.logInfo("    moveDownSuccess     ")
                GameEvents.sendCatchResult()
            }

            Arrays.equals(bytes, ClawProtocol.obtainDollResponse()) -> {
                LogUtils.logInfo("    obtain doll     ")
                GameEvents.sendGetDoll()
            }

            // 0 starts the turn, -2 cancels the queue and returns without the end log, -1 does
            // nothing, and any other value is sent as the place in the queue.
            lineNum == 0 -> {
                GameEvents.sendStartSuccess()
            }

            lineNum == -2 -> {
                LogUtils.logInfo("退出排队 成功")
                GameEvents.sendCancel()
                return
            }

            lineNum == -1 -> {

            }

            else -> {
                GameEvents.sendLine(lineNum)
            }
        }
        LogUtils.logInfo("    end     \n")
    }

    override fun onStatus(code: Int, errorMsg: String) {
        LogUtils.logInfo("onServiceStatusConnectChanged $code")
        // Codes other than connected and disconnected are only logged.
        val connected = ConnectionListener.status.connected
        if (code == connected) {
            LogUtils.logInfo("onServiceStatusConnectChanged $code , 连接成功")

        } else if (code == ConnectionListener.status.disconnected) {
            LogUtils.logInfo("onServiceStatusConnectChanged $code , 连接关闭")
            if (!stopped) {
                connect()
            }

        }
    }

    fun stopHeartbeat() {
        // shutdown stops further periodic runs but lets a heartbeat already running finish.
        // Nulling lets repeated calls, including the one from onDestroy, do nothing.
        scheduler?.shutdown()
        scheduler = null
    }

    private fun sendHeartbeat() {
        val data = ClawProtocol.heartbeat()
        LogUtils.logInfoWithTag("ccc", "发送心跳")
        ConnectionManager.getInstance().send(data) { future -> logSendResult(future) }
    }

    private fun logSendResult(future: ChannelFuture) {
        if (future.isSuccess) {
            LogUtils.logInfo(" ChannelFutureListener :  Success  \n")
        } else {
            LogUtils.logInfo(" ChannelFutureListener :  failed  \n")
        }
    }

    /**
     * The connect runs on a new thread because callers include onStartCommand and the receiver,
     * which run on the main thread. When already connected, nothing happens.
     */
    fun connect() {
        if (!ConnectionManager.getInstance().isConnected()) {
            try {
                val thread = Thread { this@NettyService.connectClient() }
                thread.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun connectClient() {
        ConnectionManager.getInstance().connect()
    }

    /**
     * activeNetworkInfo is null with no network; network types other than Wi-Fi and mobile are
     * ignored as well.
     */
    inner class NetworkReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = connectivityManager.activeNetworkInfo

            if (info != null && (info.type == ConnectivityManager.TYPE_WIFI || info.type == ConnectivityManager.TYPE_MOBILE)) {
                // 网络状态改变,进行连接
                this@NettyService.connect()
            }
        }
    }
}
