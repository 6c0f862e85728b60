package io.marriage.game.ui.rules

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import io.marriage.game.databinding.DialogRulesBinding
import io.marriage.game.engine.SoundManager

/**
 * How to play: the rules of Marriage (practice table) and 27-Card Rummy (rooms), as dialog_rules states them.
 */
class RulesDialog : DialogFragment() {

    private var soundManager: SoundManager? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onStart() {
        super.onStart()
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
        val binding = DialogRulesBinding.inflate(inflater, container, false)
        soundManager = SoundManager(requireContext())
        val close = View.OnClickListener {
            soundManager?.playClick()
            dismiss()
        }
        binding.btnCloseRules.setOnClickListener(close)
        binding.btnGotIt.setOnClickListener(close)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        soundManager?.release()
        soundManager = null
    }
}
