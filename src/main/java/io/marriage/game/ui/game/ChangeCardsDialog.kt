/*
 * Asks the player whether to spend 2 Gems to replace the starting hand, shown as a full-screen,
 * untitled dialog that cannot be cancelled. On Yes it checks the gem balance, deducts 2 locally,
 * reports the spend through ApiClient, dismisses, and then calls onConfirmChange. On No, or when
 * the balance is too low, it dismisses and calls onDecline. The two constructor callbacks are its
 * only link to the caller. A SoundManager for click sounds lives from view creation to view
 * destruction.
 */
package io.marriage.game.ui.game

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import io.marriage.game.R
import io.marriage.game.engine.ApiClient
import io.marriage.game.engine.SoundManager
import io.marriage.game.engine.UserPreferences

/**
 * ChangeCards — Spend 2 Gems to replace your initial 21-card hand.
 */
class ChangeCardsDialog(
    private val onConfirmChange: () -> Unit = {},
    private val onDecline: () -> Unit = {}
) : DialogFragment() {

    // Created in onViewCreated and released in onDestroyView, so it is null outside the view's
    // lifetime, and every use goes through a null check.
    private var soundManager: SoundManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the framework (rotation, process restore), it has lost its callbacks, so
        // it closes; the re-created table offers the change again.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The transparent background removes the default dialog frame, so the inflated layout
        // draws its own panel.
        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window over the whole screen, so the layout's root decides where the panel
        // sits.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_change_cards, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val prefs = UserPreferences(requireContext())
        soundManager = SoundManager(requireContext())
        // Back presses and outside taps do nothing, so only the two buttons close the dialog, and
        // each tap runs exactly one callback.
        isCancelable = false

        view.findViewById<View>(R.id.btnYes).setOnClickListener {
            soundManager?.playClick()
            // For example, with 3 gems the Yes path leaves 1, while with 1 gem it shows the toast
            // and takes the decline path instead.
            if (prefs.gems >= 2L) {
                val ctx = requireContext().applicationContext
                val localPrefs = UserPreferences(ctx)
                // coerceAtLeast keeps the stored balance from going negative if it fell below 2
                // between the check above and this write.
                localPrefs.gems = (localPrefs.gems - 2L).coerceAtLeast(0L)
                ApiClient.spendGems(localPrefs, 2L, "Change initial 21 cards")
                // The dialog is dismissed before the callback runs, so it is already closing when
                // the caller reacts.
                dismiss()
                onConfirmChange()
            } else {
                Toast.makeText(requireContext(), "Not enough Gems (need 2 Gems)", Toast.LENGTH_SHORT).show()
                dismiss()
                onDecline()
            }
        }
        view.findViewById<View>(R.id.btnNo).setOnClickListener {
            soundManager?.playClick()
            dismiss()
            onDecline()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        soundManager?.release()
        soundManager = null
    }
}
