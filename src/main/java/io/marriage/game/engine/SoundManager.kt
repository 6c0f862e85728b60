package io.marriage.game.engine

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.SoundPool
import io.marriage.game.R

/**
 * Effects play through a SoundPool, the background loop through a MediaPlayer. Both flags start
 * from UserPreferences; screens save a changed flag there themselves. Turning music off stops
 * the loop.
 */
class SoundManager(context: Context) {
    private val appContext = context.applicationContext
    private val soundPool = SoundPool.Builder()
        .setMaxStreams(4)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        )
        .build()
    private val soundIds = listOf(
        R.raw.btnclick, R.raw.coins_reward, R.raw.spread, R.raw.swap, R.raw.seq_display_user,
        R.raw.seq_display_bot, R.raw.light_in_dark, R.raw.round_complete_sound, R.raw.levelup,
        R.raw.wheel_spin
    ).associateWith { soundPool.load(appContext, it, 1) }
    private var bgMusic: MediaPlayer? = null

    var soundEnabled: Boolean = UserPreferences(appContext).soundEnabled

    var musicEnabled: Boolean = UserPreferences(appContext).musicEnabled
        set(value) {
            field = value
            if (!value) stopBgMusic()
        }

    private fun play(resId: Int) {
        if (!soundEnabled) return
        soundIds[resId]?.let { soundPool.play(it, 1f, 1f, 1, 0, 1f) }
    }

    fun playClick() = play(R.raw.btnclick)
    fun playCoinsReward() = play(R.raw.coins_reward)
    fun playSpread() = play(R.raw.spread)
    fun playSwap() = play(R.raw.swap)
    fun playSeqDisplay() = play(R.raw.seq_display_user)
    fun playBotSeqDisplay() = play(R.raw.seq_display_bot)
    fun playLightInDark() = play(R.raw.light_in_dark)
    fun playRoundComplete() = play(R.raw.round_complete_sound)
    fun playLevelUp() = play(R.raw.levelup)
    fun playWheelSpin() = play(R.raw.wheel_spin)

    fun startBgMusic() {
        if (!musicEnabled) return
        if (bgMusic == null) {
            bgMusic = MediaPlayer.create(appContext, R.raw.have_a_good_day_looped)?.apply { isLooping = true }
        }
        bgMusic?.let { if (!it.isPlaying) it.start() }
    }

    fun stopBgMusic() {
        bgMusic?.release()
        bgMusic = null
    }

    fun release() {
        stopBgMusic()
        soundPool.release()
    }
}
