/*
 * Runs a full-screen table setup screen where the player picks a seat count and game options, then
 * starts the match. The constructor supplies the shown mode, boot and per-point values and the
 * start callback. onCreateDialog and onStart shape the window, and onViewCreated fills the labels
 * and wires buttons that change the fields below. Play hands the current choices to onStartGame.
 */
package io.marriage.game.ui.game

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import io.marriage.game.R
import io.marriage.game.engine.SoundManager
import io.marriage.game.engine.UserPreferences
import io.marriage.game.ui.common.UiUtils
import io.marriage.game.ui.rules.RulesDialog

class TableSetupDialog(
    private val arenaName: String = "Kathmandu",
    private val modeName: String = "Classic",
    private val bootValue: Int = 400,
    private val coinsPerPoint: Int = 10,
    private val onStartGame: (playerCount: Int, bootValue: Int, useAlterPoints: Boolean, useJokers: Boolean) -> Unit = { _, _, _, _ -> }
) : DialogFragment() {

    // Created in onViewCreated and released and cleared in onDestroyView, so the listeners reach
    // it through a safe call.
    private var soundManager: SoundManager? = null

    // Starts at 3, and the prev and next buttons keep it between 2 and 5, wrapping at either end.
    private var playerCount = 3
    private var lockPlayers = true
    private var useAlterPoints = true
    private var useJokers = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the framework (rotation, process restore), it has lost its table and start
        // callback, so it closes; the practice entry opens it again.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Must run before the dialog's content is set, which DialogFragment does after this method
        // returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Clears the default dialog frame so only the inflated layout's own background shows.
        dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Sized here because the window is set up by now; matching parent makes the setup screen
        // fill the display.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_table_setup, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read only for the gem count shown in the header.
        val prefs = UserPreferences(requireContext())
        soundManager = SoundManager(requireContext())

        // Load dynamic values
        view.findViewById<TextView>(R.id.tvSetupGems).text = UiUtils.formatNumber(prefs.gems)
        view.findViewById<TextView>(R.id.tvSetupTitle).text = "$modeName Marriage"
        // A value of 0 or below, such as 0 or -5, shows the free-practice label instead of the
        // count.
        view.findViewById<TextView>(R.id.tvCoinsPerPoint).text = if (coinsPerPoint <= 0) "Free Practice (0 Coins per point)" else "$coinsPerPoint Coins per point"

        val tvPlayersValue = view.findViewById<TextView>(R.id.tvPlayersValue)
        val toggleLock = view.findViewById<ImageView>(R.id.toggleLockPlayers)
        val toggleAlter = view.findViewById<ImageView>(R.id.toggleAlterPoints)
        val toggleJokers = view.findViewById<ImageView>(R.id.toggleJokers)

        updatePlayersLabel(tvPlayersValue)
        renderToggle(toggleLock, lockPlayers)
        renderToggle(toggleAlter, useAlterPoints)
        renderToggle(toggleJokers, useJokers)

        // Set Listeners
        view.findViewById<View>(R.id.btnPlayersPrev).setOnClickListener {
            soundManager?.playClick()
            // Wraps downward: 3 goes to 2, and 2 jumps to 5.
            playerCount = if (playerCount <= 2) 5 else playerCount - 1
            updatePlayersLabel(tvPlayersValue)
        }

        view.findViewById<View>(R.id.btnPlayersNext).setOnClickListener {
            soundManager?.playClick()
            // Wraps upward: 4 goes to 5, and 5 goes back to 2.
            playerCount = if (playerCount >= 5) 2 else playerCount + 1
            updatePlayersLabel(tvPlayersValue)
        }

        toggleLock.setOnClickListener {
            soundManager?.playClick()
            lockPlayers = !lockPlayers
            renderToggle(toggleLock, lockPlayers)
        }

        toggleAlter.setOnClickListener {
            soundManager?.playClick()
            useAlterPoints = !useAlterPoints
            renderToggle(toggleAlter, useAlterPoints)
        }

        toggleJokers.setOnClickListener {
            soundManager?.playClick()
            useJokers = !useJokers
            renderToggle(toggleJokers, useJokers)
        }

        view.findViewById<View>(R.id.btnSetupHelp).setOnClickListener {
            soundManager?.playClick()
            // Shown through the parent manager, so the rules dialog sits beside this one rather
            // than as its child.
            RulesDialog().show(parentFragmentManager, "rules_dialog")
        }

        view.findViewById<View>(R.id.btnBackSetup).setOnClickListener {
            soundManager?.playClick()
            dismiss()
        }

        view.findViewById<View>(R.id.btnPlayNow).setOnClickListener {
            soundManager?.playClick()
            dismiss()
            // Gets the seat count, the boot value from the constructor, and the alter-point and
            // joker toggles as they stand at the tap.
            onStartGame(playerCount, bootValue, useAlterPoints, useJokers)
        }
    }

    private fun updatePlayersLabel(tvPlayersValue: TextView) {
        tvPlayersValue.text = "$playerCount Players"
    }

    private fun renderToggle(iv: ImageView, on: Boolean) {
        iv.setImageResource(if (on) R.drawable.toggle_on else R.drawable.toggle_off)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released with the view and cleared, so a rebuilt view gets a fresh player from
        // onViewCreated.
        soundManager?.release()
        soundManager = null
    }
}
