/*
 * Checks where the splash screen sends the user for three saved states, in a single test that
 * changes the preferences between runs. routeAfterSplash builds a new splash each time, lets its
 * delay pass and returns the class of the activity it started.
 */
package io.marriage.game.ui.splash

import android.os.Looper
import io.marriage.game.TestSupport
import io.marriage.game.ui.lobby.LobbyActivity
import io.marriage.game.ui.login.LoginActivity
import io.marriage.game.ui.onboarding.OnboardingActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private fun routeAfterSplash(): String {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Runs main-looper work posted up to 2 s ahead; a longer splash delay would start nothing,
        // and the !! below would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertTrue(activity.isFinishing)
        return shadowOf(activity).nextStartedActivity.component!!.className
    }

    @Test
    fun routesFirstRunToOnboardingLoggedOutToLoginAndLoggedInToLobby() {
        assertEquals(OnboardingActivity::class.java.name, routeAfterSplash())
        val prefs = TestSupport.prefs
        prefs.onboardingCompleted = true
        assertEquals(LoginActivity::class.java.name, routeAfterSplash())
        prefs.loginAsGuest()
        assertEquals(LobbyActivity::class.java.name, routeAfterSplash())
    }
}
