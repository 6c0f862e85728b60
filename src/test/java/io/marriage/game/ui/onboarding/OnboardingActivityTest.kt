/*
 * Runs OnboardingActivity without a server. One test pages through the slides with Next; the other
 * taps Skip, once for a logged-in user and once in replay-only mode. Where the activity goes next
 * is read from the shadow's next started activity.
 */
package io.marriage.game.ui.onboarding

import android.content.Intent
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager2.widget.ViewPager2
import io.marriage.game.R
import io.marriage.game.TestSupport
import io.marriage.game.ui.lobby.LobbyActivity
import io.marriage.game.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {

    /**
     * By default the intent carries no extras; a test passes its own intent to set the replay-only
     * flag.
     */
    private fun start(intent: Intent = Intent(RuntimeEnvironment.getApplication(), OnboardingActivity::class.java)) =
        Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get()

    @Test
    fun nextWalksFourSlidesThenOpensLogin() {
        val activity = start()
        val next = activity.findViewById<TextView>(R.id.btnNextOnboarding)
        assertEquals("NEXT", next.text.toString())
        // Three taps move the pager from slide 0 to 3, the last of four, where the button reads
        // "GET STARTED"; the fourth tap marks onboarding completed and opens LoginActivity.
        repeat(3) { next.performClick(); TestSupport.settle() }
        assertEquals(3, activity.findViewById<ViewPager2>(R.id.vpOnboarding).currentItem)
        assertEquals("GET STARTED", next.text.toString())
        next.performClick()
        assertTrue(TestSupport.prefs.onboardingCompleted)
        assertTrue(activity.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun skipOpensLobbyWhenLoggedInAndReplayOnlyJustCloses() {
        // For a logged-in guest, Skip goes straight to LobbyActivity; with EXTRA_REPLAY_ONLY set,
        // Skip only finishes and starts nothing.
        TestSupport.prefs.loginAsGuest()
        val activity = start()
        activity.findViewById<TextView>(R.id.btnSkipOnboarding).performClick()
        assertEquals(LobbyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        val replay = start(Intent(activity, OnboardingActivity::class.java).putExtra(OnboardingActivity.EXTRA_REPLAY_ONLY, true))
        replay.findViewById<TextView>(R.id.btnSkipOnboarding).performClick()
        assertTrue(replay.isFinishing)
        assertNull(shadowOf(replay).nextStartedActivity)
    }
}
