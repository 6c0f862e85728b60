/*
 * Shows a swipeable introduction with one indicator dot per slide and a Next button, then records
 * that onboarding is done and routes onward. onCreate connects the pager to OnboardingAdapter over
 * the fixed slides list, builds the dots, and registers a page callback so updatePageIndicators
 * runs on every swipe or programmatic page change. Skip and the Next press on the last page both
 * go through completeOnboarding. That method sets the preference flag, then either just closes in
 * replay mode or opens the lobby or login screen, depending on the stored login state. The sound
 * manager created in onCreate is released in onDestroy.
 */
package io.marriage.game.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import io.marriage.game.R
import io.marriage.game.engine.SoundManager
import io.marriage.game.engine.UserPreferences
import io.marriage.game.ui.common.UiUtils
import io.marriage.game.ui.lobby.LobbyActivity
import io.marriage.game.ui.login.LoginActivity

class OnboardingActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra. When true, completing only closes this screen and returns to whatever
         * launched it, instead of starting lobby or login.
         */
        const val EXTRA_REPLAY_ONLY = "extra_replay_only"
    }

    private lateinit var vpOnboarding: ViewPager2
    private lateinit var llDots: LinearLayout
    private lateinit var btnNext: TextView

    private lateinit var prefs: UserPreferences
    private lateinit var soundManager: SoundManager

    private var replayOnly = false
    /**
     * Holds one ImageView per slide in slide order, so index i here matches pager position i.
     * setupDots fills it.
     */
    private val dotViews = mutableListOf<ImageView>()

    /**
     * List order is page order. slides.lastIndex decides when the button reads GET STARTED and
     * when Next completes instead of advancing. The first slide omits tertiaryArt, so its third
     * image is hidden.
     */
    private val slides = listOf(
        OnboardingSlide(
            stepBadge = "STEP 1 OF 4",
            title = "Welcome to 27-Card Classic Rummy",
            description = "Play Classic 27-Card Rummy across 2–10 player public rooms (1–10 bet) & private 6-char room code tables.",
            tip = "Standard 52-Card Decks • No Printed Jokers",
            primaryArt = R.drawable.arena_kathmandu,
            secondaryArt = R.drawable.ic_marriage_emblem
        ),
        OnboardingSlide(
            stepBadge = "STEP 2 OF 4",
            title = "4 Pure Sequences Compulsory",
            description = "Arrange all 27 cards into valid sequences & sets with a minimum of 4 pure sequences (3 or 4 same-suit cards).",
            tip = "3 Sequences Not Sufficient • Invalid Declaration = 80 Pts",
            primaryArt = R.drawable.game_table_perspective,
            secondaryArt = R.drawable.card_spades_0,
            tertiaryArt = R.drawable.card_spades_3
        ),
        OnboardingSlide(
            stepBadge = "STEP 3 OF 4",
            title = "Open Joker (A, 2, 3, 4) & Scoring",
            description = "Selected Open Joker rank makes all 4 suits wildcards in impure runs & sets. 20 base / 80 max penalty.",
            tip = "Pure Sequences Never Use Wildcards • ♦ Square = Diamond",
            primaryArt = R.drawable.card_spades_1,
            secondaryArt = R.drawable.see_top_card,
            tertiaryArt = R.drawable.card_hearts_11
        ),
        OnboardingSlide(
            stepBadge = "STEP 4 OF 4",
            title = "10-Digit OTP, Admin Approval & 200 Bonus",
            description = "Register with full 10-digit mobile for Admin approval (+200 Bonus Points, 150x wagering) or try Guest Free rooms.",
            tip = "Separate Main & Bonus Wallets • Live WebSocket Sync",
            primaryArt = R.drawable.hostess_hannah,
            secondaryArt = R.drawable.wheel_colorful,
            tertiaryArt = R.drawable.coin_multiple
        )
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        UiUtils.applyImmersiveFullscreen(this)

        prefs = UserPreferences(this)
        soundManager = SoundManager(this)

        // A missing extra defaults to false, so a normal launch routes onward when onboarding
        // completes.
        replayOnly = intent.getBooleanExtra(EXTRA_REPLAY_ONLY, false)

        vpOnboarding = findViewById(R.id.vpOnboarding)
        llDots = findViewById(R.id.llOnboardingDots)
        btnNext = findViewById(R.id.btnNextOnboarding)

        vpOnboarding.adapter = OnboardingAdapter(slides)

        // Dots must exist before updatePageIndicators runs, because it only walks dotViews. The
        // page callback is registered after this, so the first page's dot and button label are set
        // here explicitly.
        setupDots()
        updatePageIndicators(0)

        vpOnboarding.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updatePageIndicators(position)
            }
        })

        findViewById<TextView>(R.id.btnSkipOnboarding).setOnClickListener {
            soundManager.playClick()
            completeOnboarding()
        }

        btnNext.setOnClickListener {
            soundManager.playClick()
            // Example: with four slides lastIndex is 3. Presses on pages 0 to 2 animate to the
            // next page, and a press on page 3 completes onboarding.
            val current = vpOnboarding.currentItem
            if (current < slides.lastIndex) {
                vpOnboarding.setCurrentItem(current + 1, true)
            } else {
                completeOnboarding()
            }
        }
    }

    private fun setupDots() {
        // Clearing both the container and the list keeps them in step, so a repeated call leaves
        // no stale dots.
        llDots.removeAllViews()
        dotViews.clear()

        // Dots are 10dp with 5dp on each side, which gives 10dp between neighbours.
        val dotSize = UiUtils.dpToPx(this, 10)
        val dotMargin = UiUtils.dpToPx(this, 5)

        for (i in slides.indices) {
            val dot = ImageView(this)
            val params = LinearLayout.LayoutParams(dotSize, dotSize)
            params.marginStart = dotMargin
            params.marginEnd = dotMargin
            dot.layoutParams = params
            dot.setImageResource(R.drawable.dot_inactive)
            dotViews.add(dot)
            llDots.addView(dot)
        }
    }

    private fun updatePageIndicators(activeIndex: Int) {
        for (i in dotViews.indices) {
            val imageResId = if (i == activeIndex) R.drawable.dot_active else R.drawable.dot_inactive
            dotViews[i].setImageResource(imageResId)
        }

        // The label tells the user whether the next press will finish. It is refreshed from
        // onCreate and from every page change.
        if (activeIndex == slides.lastIndex) {
            btnNext.text = "GET STARTED"
        } else {
            btnNext.text = "NEXT"
        }
    }

    private fun completeOnboarding() {
        // The flag is set on every path, including Skip and replay mode.
        prefs.onboardingCompleted = true
        if (replayOnly) {
            finish()
        } else {
            // The destination is chosen from the login state stored at the moment of completion.
            val nextDest = if (prefs.isLoggedIn) LobbyActivity::class.java else LoginActivity::class.java
            startActivity(Intent(this, nextDest))
            // Finishing after starting the next screen keeps Back on lobby or login from returning
            // here.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        soundManager.release()
    }
}
