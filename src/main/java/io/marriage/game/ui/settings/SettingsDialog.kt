/*
 * Shows a full-screen, title-less settings modal whose controls read and write UserPreferences and
 * mirror sound changes into a SoundManager. A caller-supplied SoundManager is used when one is
 * given; otherwise onViewCreated creates its own and onDestroyView releases it, with
 * getActiveSound choosing between the two. onViewCreated first renders the stored toggle,
 * card-back and sign-in state, then wires each control. Most handlers play a click, persist the
 * change and re-render; some then start another activity or dismiss.
 */
package io.marriage.game.ui.settings

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.google.android.material.card.MaterialCardView

import io.marriage.game.R
import io.marriage.game.engine.ApiClient
import io.marriage.game.engine.SoundManager
import io.marriage.game.engine.UserPreferences
import io.marriage.game.ui.common.UiUtils
import io.marriage.game.ui.login.LoginActivity
import io.marriage.game.ui.onboarding.OnboardingActivity
import io.marriage.game.ui.rules.RulesDialog

/**
 * Settings modal — lets the user toggle sound/music/vibration, pick their
 * preferred card back style, open the rules dialog, replay the tutorial
 * or sign in/out.
 */
class SettingsDialog(private val externalSoundManager: SoundManager? = null) : DialogFragment() {

    // Own SoundManager only if no external one was passed in
    private var ownSoundManager: SoundManager? = null

    /**
     * Prefers the external manager. It returns null when none was passed and the own one is not
     * yet created or has been released, and in that case the ?. calls simply skip sound.
     */
    private fun getActiveSound(): SoundManager? = externalSoundManager ?: ownSoundManager

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A title feature has to be requested before the dialog's content is set, so it is done
        // right after the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Make the window background transparent so the scrim shows through
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Size the dialog window to full screen so the scrim can cover everything.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * attachToRoot is false, so the DialogFragment itself attaches the inflated view as the
     * dialog's content.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every click handler below captures prefs and reads the stored value at click time, not
        // the value shown when the view was built.
        val prefs = UserPreferences(requireContext())
        // Only create an own sound manager when no external one was passed in.
        if (externalSoundManager == null) {
            ownSoundManager = SoundManager(requireContext())
        }

        val toggleSound: ImageView = view.findViewById(R.id.toggleSound)
        val toggleMusic: ImageView = view.findViewById(R.id.toggleMusic)
        val toggleVibration: ImageView = view.findViewById(R.id.toggleVibration)

        val cardOrnate: MaterialCardView = view.findViewById(R.id.cardStyleOrnate)
        val cardClassic: View = view.findViewById(R.id.cardStyleClassic)

        val tvAccountBadge: TextView = view.findViewById(R.id.tvSettingsAccountBadge)
        val btnLoginDemo: View = view.findViewById(R.id.btnLoginDemo)
        val btnLogout: View = view.findViewById(R.id.btnLogout)

        // Render current state for the on/off toggles
        renderToggle(toggleSound, prefs.soundEnabled)
        renderToggle(toggleMusic, prefs.musicEnabled)
        renderToggle(toggleVibration, prefs.vibrationEnabled)

        if (prefs.isLoggedIn) {
            // The phone is shown only for a non-guest with a stored phone. A non-guest whose phone
            // is empty still gets " (Guest)".
            val mobileSuffix =
                if (!prefs.isGuest && prefs.playerPhone.isNotEmpty()) " (${prefs.playerPhone})"
                else " (Guest)"
            tvAccountBadge.text = "Signed in: ${prefs.playerName}$mobileSuffix"
            tvAccountBadge.visibility = View.VISIBLE
            btnLogout.visibility = View.VISIBLE
            btnLoginDemo.visibility = View.GONE
        } else {
            tvAccountBadge.visibility = View.GONE
            btnLogout.visibility = View.GONE
            btnLoginDemo.visibility = View.VISIBLE
        }

        // Each toggle flips the stored preference rather than the icon, so repeated taps alternate
        // on, off, on.
        toggleSound.setOnClickListener {
            val newVal = !prefs.soundEnabled
            prefs.soundEnabled = newVal
            getActiveSound()?.soundEnabled = newVal
            renderToggle(toggleSound, newVal)
            // soundEnabled is pushed to the manager before this line, and the click plays only
            // when sound was just turned on, so switching sound off is silent.
            if (newVal) getActiveSound()?.playClick()
        }
        // Turning music off only sets musicEnabled = false; there is no explicit stop here. The
        // click is played in both directions.
        toggleMusic.setOnClickListener {
            val newVal = !prefs.musicEnabled
            prefs.musicEnabled = newVal
            getActiveSound()?.musicEnabled = newVal
            if (newVal) getActiveSound()?.startBgMusic()
            renderToggle(toggleMusic, newVal)
            getActiveSound()?.playClick()
        }
        // Vibration is stored only in prefs and is not mirrored into the SoundManager. Turning it
        // on gives an immediate tap as feedback.
        toggleVibration.setOnClickListener {
            val newVal = !prefs.vibrationEnabled
            prefs.vibrationEnabled = newVal
            renderToggle(toggleVibration, newVal)
            getActiveSound()?.playClick()
            if (newVal) UiUtils.vibrateTap(requireContext())
        }

        // Card style picker — ornate + classic.
        updateCardStyleSelection(cardOrnate, cardClassic, prefs.cardBackStyle)
        // Style 0 means ornate and style 1 means classic. The same numbers are stored in prefs and
        // passed to updateCardStyleSelection.
        cardOrnate.setOnClickListener {
            getActiveSound()?.playClick()
            prefs.cardBackStyle = 0
            updateCardStyleSelection(cardOrnate, cardClassic, 0)
            Toast.makeText(requireContext(), "Ornate Purple deck selected", Toast.LENGTH_SHORT).show()
        }
        cardClassic.setOnClickListener {
            getActiveSound()?.playClick()
            prefs.cardBackStyle = 1
            updateCardStyleSelection(cardOrnate, cardClassic, 1)
            Toast.makeText(requireContext(), "Classic deck selected", Toast.LENGTH_SHORT).show()
        }

        view.findViewById<View>(R.id.btnAbout).setOnClickListener {
            getActiveSound()?.playClick()
            // Settings is not dismissed here, so it stays open beneath the rules dialog.
            RulesDialog().show(parentFragmentManager, "rules_dialog")
        }
        view.findViewById<View>(R.id.btnTutorialSlider).setOnClickListener {
            getActiveSound()?.playClick()
            val i = Intent(requireContext(), OnboardingActivity::class.java)
            // Onboarding is started with EXTRA_REPLAY_ONLY set to true, and settings is dismissed
            // only after the activity start has been requested with requireContext.
            i.putExtra(OnboardingActivity.EXTRA_REPLAY_ONLY, true)
            startActivity(i)
            dismiss()
        }
        btnLoginDemo.setOnClickListener {
            getActiveSound()?.playClick()
            // Drop the dialog and open the login screen.
            startActivity(
                Intent(requireContext(), LoginActivity::class.java)
            )
            dismiss()
        }
        btnLogout.setOnClickListener {
            getActiveSound()?.playClick()
            // Tell the server this user is signing out.
            ApiClient.logoutUser(prefs.userId)
            // The server call reads prefs.userId before prefs.logout() runs on the local
            // preferences.
            prefs.logout()
            Toast.makeText(requireContext(), "Signed out", Toast.LENGTH_SHORT).show()
            // Take them to the login screen in a fresh task.
            val intent = Intent(
                requireContext(),
                LoginActivity::class.java
            ).apply {
                // Using CLEAR_TASK together with NEW_TASK drops the existing back stack, so Back
                // from the login screen cannot return to signed-in screens.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // The intent is built from requireContext before dismiss runs.
            dismiss()
            startActivity(intent)
        }
        view.findViewById<View>(R.id.btnCloseSettings).setOnClickListener {
            getActiveSound()?.playClick()
            dismiss()
        }
        // Tapping the scrim outside the card also dismisses
        view.findViewById<View>(R.id.settingsScrim).setOnClickListener {
            getActiveSound()?.playClick()
            dismiss()
        }
    }

    /**
     * The icon follows the value passed in rather than prefs, so callers pass the new value after
     * toggling.
     */
    private fun renderToggle(iv: ImageView, on: Boolean) {
        iv.setImageResource(if (on) R.drawable.toggle_on else R.drawable.toggle_off)
    }

    private fun updateCardStyleSelection(cardOrnate: MaterialCardView, cardClassic: View, style: Int) {
        val gold = Color.parseColor("#FFD700")
        val dim = Color.parseColor("#66FFFFFF") // translucent white outline
        // Ornate selection is shown by stroke colour and width, classic selection by alpha. With
        // style 1, ornate gets the dim 1dp outline and classic is fully opaque; any value other
        // than 0 or 1 dims both.
        cardOrnate.strokeColor = if (style == 0) gold else dim
        // width is 2dp when selected so we ensure a visible outline; 1dp when not
        cardOrnate.strokeWidth = UiUtils.dpToPx(requireContext(), if (style == 0) 2 else 1)
        cardClassic.alpha = if (style == 1) 1.0f else 0.72f
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the manager this dialog created is released, and an external one stays with its
        // caller. Setting the field to null prevents reuse of a released manager, and a later
        // onViewCreated creates a fresh one.
        ownSoundManager?.release()
        ownSoundManager = null
    }
}
