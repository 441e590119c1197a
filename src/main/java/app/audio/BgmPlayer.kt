package app.audio

import android.content.Context
import android.media.MediaPlayer
import com.quareza.zhuawawa.R
import java.io.IOException

object BgmPlayer {
    private var player: MediaPlayer? = null
    fun initialize(context: Context) {
        if (player == null) {
            player = MediaPlayer.create(context, R.raw.catch_bg)
            // Looping keeps the background track repeating without any completion handling.
            player?.isLooping = true
        }
        var isPlaying = false
        try {
            // isPlaying throws IllegalStateException in the error state, which triggers the
            // recreate below.
            isPlaying = player!!.isPlaying
        } catch (e: IllegalStateException) {
            // The player is in an invalid state; create a fresh one
            player = null
            player = MediaPlayer.create(context, R.raw.catch_bg)
            player?.isLooping = true
        }
        try {
            // Only a player that is not already playing is started; create() returns it prepared, so
            // no prepared callback would come.
            if (!isPlaying) {
                player?.let { startPlayback(it) }
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun startPlayback(mp: MediaPlayer) {
        player?.start()
    }

    // Pauses the background music, plays the success sound, then resumes the music
    fun switchTrack() {
        if (player?.isPlaying == true) {
            player?.pause()
        }
        SoundEffectPlayer.play()
        // SoundEffectPlayer.play returns without waiting for the effect, so the music resumes at
        // once.
        if (player?.isPlaying == false) {
            player?.start()
        }
    }

    fun release() {
        try {
            if (player?.isPlaying == true) {
                player?.stop()
            }
            player?.release()
            player = null
        } catch (e: Exception) {
        }
    }
}
