/*
 * Shows a full-screen reward dialog that the user cannot cancel. It asks the server to grant
 * either the welcome bonus or the daily bonus, then closes. A Collect tap sends one claim through
 * ApiClient.claimReward, and the reply settles what happens next. On success the claim is simply
 * finished. If the server is unreachable, the reward is granted locally through UserPreferences.
 * Any other error is shown as a toast. All three paths call onCollected and dismiss, so the caller
 * is notified whatever the outcome.
 */
package io.marriage.game.ui.lobby

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import io.marriage.game.R
import io.marriage.game.engine.ApiClient
import io.marriage.game.engine.SoundManager
import io.marriage.game.engine.UserPreferences

/**
 * isWelcomeBonus picks both the amounts shown and the reward type sent. onCollected lives only in
 * this instance, which is why a copy re-created by the framework dismisses itself in onCreate.
 */
class DailyBonusDialog(
    private val isWelcomeBonus: Boolean = true,
    private val onCollected: () -> Unit = {}
) : DialogFragment() {

    private var soundManager: SoundManager? = null
    // Set on the first Collect tap and never cleared, so extra taps cannot send a second claim
    // while the first is pending or after it returns.
    private var collected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the framework (rotation, process restore), it has lost its callback, so it
        // closes; the re-created lobby offers the bonus again.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With a transparent window background, only the inflated layout's own background shows,
        // without the default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Sizing is applied in onStart, once the dialog window is showing, so the dialog fills the
        // screen instead of wrapping its content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_daily_bonus, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val prefs = UserPreferences(requireContext())
        soundManager = SoundManager(requireContext())

        // Back presses and outside taps cannot close the dialog; the Collect flow is the only way
        // out.
        isCancelable = false

        if (isWelcomeBonus) {
            // These figures are display only. What is actually granted comes from the server or,
            // offline, from claimWelcomeBonus and the 500 coin, 2 gem increments below.
            view.findViewById<TextView>(R.id.tvBonusCoins).text = "200"
            view.findViewById<TextView>(R.id.tvBonusGems).text = "0"
        } else {
            view.findViewById<TextView>(R.id.tvBonusCoins).text = "500"
            view.findViewById<TextView>(R.id.tvBonusGems).text = "2"
        }

        val rewardType = if (isWelcomeBonus) "WELCOME_BONUS" else "DAILY_COLLECT"
        view.findViewById<View>(R.id.btnCollect).setOnClickListener {
            if (collected) return@setOnClickListener
            collected = true
            ApiClient.claimReward(prefs, rewardType) { ok, msg, _ ->
                if (!isAdded) return@claimReward
                if (ok) {
                    soundManager?.playCoinsReward()
                    onCollected()
                    dismiss()
                } else if (msg.startsWith("Server unreachable")) {
                    // Server unreachable — grant locally so the user is not stuck
                    if (isWelcomeBonus) {
                        prefs.claimWelcomeBonus()
                    } else {
                        prefs.coins += 500
                        prefs.gems += 2
                        // Stamping today's date alongside the coin and gem increase marks the
                        // daily collect as done in local storage.
                        prefs.lastDailyCollectDate = UserPreferences.todayDateString()
                    }
                    soundManager?.playCoinsReward()
                    onCollected()
                    dismiss()
                } else {
                    // Any other error: show it, do NOT grant locally
                    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                    // onCollected still runs on a rejected claim, so the caller moves on even
                    // though nothing was granted.
                    onCollected()
                    dismiss()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released together with the view, since onViewCreated builds a fresh SoundManager each
        // time the view is created.
        soundManager?.release()
        soundManager = null
    }
}
