/*
 * Posts game events on the default EventBus for subscribers elsewhere; each call posts a new event
 * object, except the catch result, which is posted as a plain string.
 */
package app.common

import events.CancelEvent
import events.GetDollEvent
import events.LineEvent
import events.StartSuccessEvent
import org.greenrobot.eventbus.EventBus

object GameEvents {
    fun sendCancel() {
        EventBus.getDefault().post(CancelEvent())
    }

    fun sendLine(line: Int) {
        EventBus.getDefault().post(LineEvent(line))
    }

    fun sendGetDoll() {
        EventBus.getDefault().post(GetDollEvent())
    }

    fun sendCatchResult() {
        EventBus.getDefault().post("catchResult")
    }

    fun sendStartSuccess() {
        EventBus.getDefault().post(StartSuccessEvent())
    }
}
