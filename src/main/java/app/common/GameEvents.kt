package app.common

import events.CancelEvent as GameStartEvent
import events.GetDollEvent as GameOverEvent
import events.LineEvent as ScoreEvent
import events.StartSuccessEvent as PauseEvent
import org.greenrobot.eventbus.EventBus

object GameEvents {
    fun sendGameStart() {
        EventBus.getDefault().post(GameStartEvent())
    }

    fun sendScore(score: Int) {
        EventBus.getDefault().post(ScoreEvent(score))
    }

    fun sendGameOver() {
        EventBus.getDefault().post(GameOverEvent())
    }

    fun sendCatchResult() {
        // Posts a bare String, not an event object, so subscribers must match on that exact text.
        EventBus.getDefault().post("catchResult")
    }

    fun sendPause() {
        EventBus.getDefault().post(PauseEvent())
    }
}
