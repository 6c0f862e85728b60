/*
 * Drives the lobby's settings dialog as a signed-in guest. Each test opens the dialog through the
 * lobby's settings button, finds the fragment by its "settings_dialog" tag and works on its view.
 * One test flips the toggles, then checks the saved preferences and the icons shown after
 * reopening. The other checks that logout clears the login and starts the login screen in a
 * cleared task.
 */
package io.marriage.game.ui.settings

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import io.marriage.game.R
import io.marriage.game.TestSupport
import io.marriage.game.ui.lobby.LobbyActivity
import io.marriage.game.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsDialogTest {

    private lateinit var lobby: LobbyActivity

    @Before
    fun setUp() {
        TestSupport.pointAtClosedPort()
        TestSupport.prefs.loginAsGuest()
        lobby = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
    }

    private fun openSettings(): View {
        lobby.findViewById<View>(R.id.btnSettings).performClick()
        // The click only schedules the dialog's fragment transaction, so settling lets it run and
        // gives findFragmentByTag a fragment whose view exists.
        TestSupport.settle()
        return (lobby.supportFragmentManager.findFragmentByTag("settings_dialog") as DialogFragment).requireView()
    }

    /**
     * Reads which drawable resource the ImageView was set from through Robolectric's shadow, so
     * the on and off states are told apart by resource ID.
     */
    private fun View.toggleRes(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun togglesPersistAcrossReopening() {
        var view = openSettings()
        assertEquals(R.drawable.toggle_on, view.toggleRes(R.id.toggleSound))
        for (id in listOf(R.id.toggleSound, R.id.toggleMusic, R.id.toggleVibration, R.id.cardStyleClassic)) {
            view.findViewById<View>(id).performClick()
        }
        val prefs = TestSupport.prefs
        assertFalse(prefs.soundEnabled || prefs.musicEnabled || prefs.vibrationEnabled)
        assertEquals(1, prefs.cardBackStyle)

        view.findViewById<View>(R.id.btnCloseSettings).performClick()
        TestSupport.settle()
        // Reopening builds a new view, so seeing the off icons shows the dialog reads the saved
        // state rather than keeping its old view.
        view = openSettings()
        assertEquals(R.drawable.toggle_off, view.toggleRes(R.id.toggleSound))
        assertEquals(R.drawable.toggle_off, view.toggleRes(R.id.toggleMusic))
        assertEquals(R.drawable.toggle_off, view.toggleRes(R.id.toggleVibration))
    }

    @Test
    fun logoutSignsOutAndOpensLoginInAFreshTask() {
        val view = openSettings()
        assertTrue(view.findViewById<android.widget.TextView>(R.id.tvSettingsAccountBadge).text.startsWith("Signed in: Guest7416"))
        view.findViewById<View>(R.id.btnLogout).performClick()
        assertFalse(TestSupport.prefs.isLoggedIn)
        val started = shadowOf(lobby).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
        // CLEAR_TASK drops the lobby from the back stack, so pressing back after logout cannot
        // return to it.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
