/*
 * Shares one SoundPool holding a single success sample. load builds it once and keeps the sample
 * id, play and pause act on it, and release clears it so a later load builds it again.
 */
package app.audio

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import com.quareza.zhuawawa.R

object SoundEffectPlayer {
    private var soundId = 0
    private var soundPool: SoundPool? = null
    fun load(context: Context) {
        if (soundPool == null) {
            soundPool = SoundPool(1, AudioManager.STREAM_SYSTEM, 0)
            soundId = soundPool!!.load(context, R.raw.catch_success, 1)
        }
    }

    /**
     * Before load or after release the pool is null, so play and pause do nothing.
     */
    fun play() {
        soundPool?.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f)
    }

    fun pause() {
        soundPool?.autoPause()
    }

    fun release() {
        if (soundPool != null) {
            soundPool!!.release()
            soundPool = null
        }
    }
}
