/*
 * Turns touches on four direction buttons into movement commands sent over the shared connection.
 * On a press, onTouch calls ClawProtocol.sendCommand(1), dispatches the button once through
 * handleButton, dims the view and starts a single-thread scheduler that repeats the dispatch with
 * sendCommand(4). Lifting or cancelling restores the alpha and shuts the scheduler down.
 * handleButton picks a direction from the button id and currentMode, and sendBytes hands the bytes
 * to ConnectionManager with a callback that logs the outcome. The flags are volatile, so writes on
 * the UI thread are visible to the scheduler thread that runs the repeats.
 */
package com.quareza.zhuawawa.play

import android.view.MotionEvent
import android.view.View
import com.quareza.zhuawawa.R
import app.common.ClawProtocol
import app.common.LogUtils
import io.netty.channel.ChannelFuture
import app.netclient.ConnectionManager
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Direction-button touch handler: a press sends once, then repeats every 500 ms until the finger
 * lifts or the gesture is cancelled.
 */
class ClawControlListener : View.OnTouchListener {

    // 123456 selects the default mapping of buttons to directions
    @Volatile
    var currentMode = 123456

    /**
     * When true, each direction dispatch returns before sending, though clickCount is still
     * counted and onTouch still calls sendCommand.
     */
    @Volatile
    var busy = false

    /**
     * Incremented on every dispatch, including ones dropped by busy and ids matching no button;
     * nothing in this class reads it.
     */
    @Volatile
    var clickCount = 0

    /**
     * Null between presses; created on press and discarded on release, so each press gets a fresh
     * executor.
     */
    private var scheduler: ScheduledExecutorService? = null

    /**
     * Returning true consumes the gesture so that ACTION_UP also reaches this view; a CANCEL ends
     * the press as UP does, and other actions are ignored.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                ClawProtocol.sendCommand(1)
                handleButton(view.id)
                view.alpha = 0.5f
                startRepeating(view.id)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                view.alpha = 1f
                stopRepeating()
            }
        }
        return true
    }

    /**
     * With a fixed delay, each run starts 500 ms after the previous one finished. For example,
     * holding for 1.2 s gives the immediate dispatch plus repeats at about 500 and 1000 ms, three
     * in all.
     */
    private fun startRepeating(buttonId: Int) {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor()
        }
        val listener = this
        scheduler?.scheduleWithFixedDelay({
            repeatButtonPress(listener, buttonId)
        }, 500L, 500L, TimeUnit.MILLISECONDS)
    }

    private fun repeatButtonPress(listener: ClawControlListener, buttonId: Int) {
        ClawProtocol.sendCommand(4)
        listener.handleButton(buttonId)
    }

    /**
     * shutdownNow cancels pending repeats and interrupts one in progress. Nulling is needed
     * because a shut-down executor rejects new tasks, so the next press must build another.
     */
    private fun stopRepeating() {
        scheduler?.shutdownNow()
        scheduler = null
    }

    /**
     * In the default mode each button sends its own direction. In any other mode, down sends
     * right, left sends down, right sends up and up sends left. Unmatched ids only count.
     */
    private fun handleButton(buttonId: Int) {
        clickCount += 1

        when (buttonId) {
            R.id.img_move_down -> {
                // This return leaves handleButton entirely, so nothing is sent or logged.
                if (busy) return
                if (currentMode == 123456) {
                    sendBytes(ClawProtocol.downCommand())
                    LogUtils.logInfoWithTag("ccc", "下下下" + ClawProtocol.info())
                } else {
                    sendBytes(ClawProtocol.rightCommand())
                    LogUtils.logInfoWithTag("ccc", "右右右" + ClawProtocol.info())
                }
            }

            R.id.img_move_left -> {
                if (busy) return
                if (currentMode == 123456) {
                    sendBytes(ClawProtocol.leftCommand())
                    LogUtils.logInfoWithTag("ccc", "左左左" + ClawProtocol.info())
                } else {
                    sendBytes(ClawProtocol.downCommand())
                    LogUtils.logInfoWithTag("ccc", "下下下" + ClawProtocol.info())
                }
            }

            R.id.img_move_right -> {
                if (busy) return
                if (currentMode == 123456) {
                    sendBytes(ClawProtocol.rightCommand())
                    LogUtils.logInfoWithTag("ccc", "右右右" + ClawProtocol.info())
                } else {
                    sendBytes(ClawProtocol.upCommand())
                    LogUtils.logInfoWithTag("ccc", "上上上" + ClawProtocol.info())

                }
            }

            R.id.img_move_up -> {
                if (busy) return
                if (currentMode == 123456) {
                    sendBytes(ClawProtocol.upCommand())
                    LogUtils.logInfoWithTag("ccc", "上上上" + ClawProtocol.info())

                } else {
                    sendBytes(ClawProtocol.leftCommand())
                    LogUtils.logInfoWithTag("ccc", "左左左" + ClawProtocol.info())

                }
            }
        }
    }

    /**
     * The send completes asynchronously; the lambda receives the ChannelFuture once the write
     * finishes.
     */
    private fun sendBytes(data: ByteArray) {
        val connectionManager = ConnectionManager.getInstance()
        connectionManager.send(data) { future -> logSendResult(future) }
    }

    private fun logSendResult(future: ChannelFuture) {
        if (future.isSuccess) {
            LogUtils.logInfo(" ChannelFutureListener :  Success  \n")
        } else {
            LogUtils.logInfo(" ChannelFutureListener :  failed  \n")
        }
    }

}
