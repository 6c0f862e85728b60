/*
 * Verifies three things about the sound manager. Short effects play through its SoundPool only
 * while sound is enabled, and a new manager takes its starting setting from the saved preferences.
 * A single looping background MediaPlayer is reused across starts and released when music is
 * turned off or the manager is released. Private fields are read by reflection so the Robolectric
 * shadows can inspect the pool and the player.
 */
package io.marriage.game.engine

import android.content.Context
import android.media.MediaPlayer
import android.media.SoundPool
import org.robolectric.RuntimeEnvironment
import io.marriage.game.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class SoundManagerTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Reads a private field by name, so renaming soundPool or bgMusic in SoundManager breaks these
     * tests.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> field(sm: SoundManager, name: String): T =
        SoundManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(sm) as T

    @Test
    fun effectsPlayOnlyWhileSoundIsOn() {
        val sm = SoundManager(context)
        val pool = shadowOf(field<SoundPool>(sm, "soundPool"))
        sm.playClick()
        sm.playLevelUp()
        assertTrue(pool.wasResourcePlayed(R.raw.btnclick))
        assertTrue(pool.wasResourcePlayed(R.raw.levelup))
        sm.soundEnabled = false
        sm.playWheelSpin()
        // Turning sound off on a live manager stops later effects.
        assertFalse(pool.wasResourcePlayed(R.raw.wheel_spin))

        // A new manager starts from the saved setting.
        UserPreferences(context).soundEnabled = false
        val muted = SoundManager(context)
        muted.playSwap()
        assertFalse(shadowOf(field<SoundPool>(muted, "soundPool")).wasResourcePlayed(R.raw.swap))
        sm.release()
        muted.release()
    }

    @Test
    fun musicLoopsAndStopsWhenMusicIsTurnedOff() {
        // The Robolectric MediaPlayer shadow needs media info registered for the resource URI
        // before it can prepare; this one is a 60-second clip.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("android.resource://${context.packageName}/${R.raw.have_a_good_day_looped}"),
            ShadowMediaPlayer.MediaInfo(60_000, 0)
        )
        val sm = SoundManager(context)
        sm.startBgMusic()
        val player = field<MediaPlayer>(sm, "bgMusic")
        assertTrue(player.isPlaying && player.isLooping)
        sm.startBgMusic()
        // A second start reuses the running player instead of creating another.
        assertTrue(player === field<MediaPlayer?>(sm, "bgMusic"))

        sm.musicEnabled = false
        // Turning music off releases the player, leaving it in END state, and a start while music
        // is off creates no player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        sm.startBgMusic()
        assertNull(field<MediaPlayer?>(sm, "bgMusic"))

        sm.musicEnabled = true
        sm.startBgMusic()
        assertTrue(field<MediaPlayer>(sm, "bgMusic").isPlaying)
        sm.release()
        // release also clears the bgMusic field.
        assertNull(field<MediaPlayer?>(sm, "bgMusic"))
    }
}
