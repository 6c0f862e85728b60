/*
 * Shows a splash screen that fades in a card fan and logo, spins a glow-ray image without end and
 * starts background music if the saved preference allows, then after two seconds opens onboarding,
 * login or lobby based on stored preferences. onDestroy removes the pending navigation, cancels
 * the ray animation and releases the sound manager.
 */
package io.marriage.game.ui.splash

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.app.AppCompatActivity
import io.marriage.game.R
import io.marriage.game.engine.SoundManager
import io.marriage.game.engine.UserPreferences
import io.marriage.game.ui.common.UiUtils
import io.marriage.game.ui.lobby.LobbyActivity
import io.marriage.game.ui.login.LoginActivity
import io.marriage.game.ui.onboarding.OnboardingActivity

/**
 * Animated splash screen shown before onboarding/login/lobby navigation.
 */
class SplashActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept as a field so onDestroy can remove this same instance from the handler.
     */
    private val navigateRunnable = Runnable { navigateFromSplash() }
    private var rayAnimator: ObjectAnimator? = null
    private var soundManager: SoundManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        UiUtils.applyImmersiveFullscreen(this)

        val prefs = UserPreferences(this)
        soundManager = SoundManager(this).also { sm ->
            sm.soundEnabled = prefs.soundEnabled
            sm.musicEnabled = prefs.musicEnabled
            if (prefs.musicEnabled) sm.startBgMusic()
        }

        val cardFan = findViewById<View>(R.id.splashCardFan)
        val logo = findViewById<View>(R.id.ivYarsaLogo)
        val rays = findViewById<View>(R.id.ivGlowRays)

        // Start values are set before animating, so the fan grows from 90% size and both views
        // fade in from invisible.
        cardFan.alpha = 0f
        cardFan.scaleX = 0.9f
        cardFan.scaleY = 0.9f
        logo.alpha = 0f

        cardFan.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(650L).start()
        // With the 200 ms delay the logo ends at 750 ms, 100 ms after the 650 ms fan animation.
        logo.animate().alpha(1f).setStartDelay(200L).setDuration(550L).start()

        // One full turn every 12 seconds at a steady speed, repeating until cancelled in
        // onDestroy.
        rayAnimator = ObjectAnimator.ofFloat(rays, View.ROTATION, 0f, 360f).apply {
            duration = 12000L
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }

        // Fires 2 seconds after creation, after both entrance animations have ended.
        handler.postDelayed(navigateRunnable, 2000L)
    }

    private fun navigateFromSplash() {
        // The delayed runnable may run while the activity is closing, so navigation is skipped
        // then.
        if (isFinishing || isDestroyed) return
        val prefs = UserPreferences(this)
        // Onboarding is checked first, so a logged-in user who has not completed it still goes to
        // onboarding.
        val next = when {
            !prefs.onboardingCompleted -> OnboardingActivity::class.java
            !prefs.isLoggedIn -> LoginActivity::class.java
            else -> LobbyActivity::class.java
        }
        startActivity(Intent(this, next))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                OVERRIDE_TRANSITION_OPEN,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(navigateRunnable)
        rayAnimator?.cancel()
        soundManager?.release()
        soundManager = null
    }
}
