package app.common

import app.bus.EventBus
import app.event.GameOverEvent
import app.event.GameStartEvent
import app.event.PauseEvent
import app.event.ScoreEvent

object GameEvents {
    fun sendGameStart() {
        EventBus.getInstance().post(GameStartEvent())
    }

    fun sendScore(score: Int) {
        EventBus.getInstance().post(ScoreEvent(score))
    }

    fun sendGameOver() {
        EventBus.getInstance().post(GameOverEvent())
    }

    fun sendCatchResult() {
        // Posts a bare String, not an event object, so subscribers must match on that exact text.
        EventBus.getInstance().post("catchResult")
    }

    fun sendPause() {
        EventBus.getInstance().post(PauseEvent())
    }
}
