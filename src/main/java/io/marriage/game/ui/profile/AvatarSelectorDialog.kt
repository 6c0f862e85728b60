/*
 * Lets the player pick an avatar from a five-column grid in a full-screen dialog and saves the
 * choice only when Done is pressed. onViewCreated loads the stored avatar into pendingIndex and
 * hands it to AvatarAdapter. Every tap in the grid overwrites pendingIndex. Done writes
 * pendingIndex to UserPreferences and passes it to onAvatarSelected, while Close drops it. A
 * SoundManager is created with the view and released in onDestroyView.
 */
package io.marriage.game.ui.profile

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.marriage.game.R
import io.marriage.game.engine.SoundManager
import io.marriage.game.engine.UserPreferences

/**
 * The callback arrives through the constructor rather than fragment arguments, so a framework
 * re-created instance does not have it.
 */
class AvatarSelectorDialog(
    private val onAvatarSelected: ((Int) -> Unit)? = null
) : DialogFragment() {

    private var soundManager: SoundManager? = null
    /**
     * Holds the choice that has not been saved yet. onViewCreated overwrites it from preferences
     * before anything reads it.
     */
    private var pendingIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the framework (rotation, process restore), it has lost its callback, so it
        // closes; the profile's avatar button opens it again.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Removing the title and making the window background transparent leaves all visible
        // framing to the inflated layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Makes the dialog window fill the screen each time the fragment starts.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_avatar_selector, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val prefs = UserPreferences(requireContext())
        soundManager = SoundManager(requireContext())

        val saved = prefs.avatarIndex
        // Uses the same 2..15 check and fallback as the adapter, so the dialog and the grid start
        // from the same number.
        pendingIndex = if (saved in 2..15) saved else UserPreferences.DEFAULT_AVATAR_INDEX

        val rv: RecyclerView = view.findViewById(R.id.rvAvatars)
        rv.layoutManager = GridLayoutManager(requireContext(), 5)
        // Taps only change pendingIndex; nothing is stored until Done is pressed.
        val adapter = AvatarAdapter(pendingIndex) { newIndex ->
            soundManager?.playClick()
            pendingIndex = newIndex
        }
        rv.adapter = adapter

        view.findViewById<View>(R.id.btnCloseAvatar).setOnClickListener {
            soundManager?.playClick()
            dismiss()
        }

        view.findViewById<View>(R.id.btnDoneAvatar).setOnClickListener {
            soundManager?.playClick()
            // The value is saved before the callback runs, so a caller that reads preferences sees
            // the new avatar.
            prefs.avatarIndex = pendingIndex
            onAvatarSelected?.invoke(pendingIndex)
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The manager is released with the view and set to null, so any later click handler
        // reaching it through ?. does nothing.
        soundManager?.release()
        soundManager = null
    }
}
