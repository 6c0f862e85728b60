/*
 * Shows a full-screen wheel labelled from ApiClient.SPIN_PRIZES, spins it to a randomly chosen
 * slice, and then claims that prize. The prize index is picked on the device before the animation
 * starts. When the rotation ends, the index is sent with the SPIN_WHEEL claim. The reply decides
 * whether the win is shown, granted locally through UserPreferences when the server is
 * unreachable, or replaced by the error text. The spinning flag is set on tap and cleared only in
 * the claim callback, so it blocks both another spin and closing the dialog in between.
 */
package io.marriage.game.ui.lobby

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import io.marriage.game.R
import io.marriage.game.engine.ApiClient
import io.marriage.game.engine.SoundManager
import io.marriage.game.engine.UserPreferences
import kotlin.random.Random

/**
 * onRewardWon runs only when a prize was granted, by the server or locally. A rejected claim does
 * not call it.
 */
class SpinWheelDialog(
    private val onRewardWon: () -> Unit = {}
) : DialogFragment() {

    private var soundManager: SoundManager? = null
    private var spinning = false
    // Accumulated rotation in degrees, never wrapped. Each spin animates from this value, so the
    // wheel never jumps back to zero.
    private var currentRotation = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the framework (rotation, process restore), it has lost its callback, so
        // it closes; the lobby's Spin button opens it again.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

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
    ): View = inflater.inflate(R.layout.dialog_spin_wheel, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val prefs = UserPreferences(requireContext())
        soundManager = SoundManager(requireContext())

        val wheelView = view.findViewById<SpinWheelView>(R.id.spinWheelView)
        val tvResult = view.findViewById<TextView>(R.id.tvWheelResult)
        val btnSpin = view.findViewById<MaterialButton>(R.id.btnSpinNow)

        // Label the wheel slices from the prize list
        val prizes = ApiClient.SPIN_PRIZES
        val sliceLabels = prizes.map { it.label }
        // Labels are set in prize order, so prize index i is slice i on the wheel.
        wheelView.setSliceLabels(sliceLabels)

        // Checked once on open, so an already-used spin shows as locked straight away. The tap
        // handler checks again before every spin.
        if (!prefs.canSpinWheelToday()) {
            applyClaimedState(btnSpin, tvResult)
        }

        view.findViewById<View>(R.id.btnCloseWheel).setOnClickListener {
            // Closing is refused mid-spin, which keeps the dialog added until the claim callback
            // has run.
            if (!spinning) {
                soundManager?.playClick()
                dismiss()
            }
        }

        btnSpin.setOnClickListener {
            if (spinning) return@setOnClickListener
            if (!prefs.canSpinWheelToday()) {
                applyClaimedState(btnSpin, tvResult)
                return@setOnClickListener
            }

            spinning = true
            btnSpin.isEnabled = false
            soundManager?.playWheelSpin()
            tvResult.text = "Spinning..."

            // The prize is decided here on the device and reaches the server only as this index,
            // once the wheel stops.
            val chosenIdx = Random.nextInt(prizes.size)
            val sliceAngle = 360f / prizes.size
            
            // Wheel angle at which the chosen slice comes to rest
            val centerOfChosenSlice = (360f - (chosenIdx * sliceAngle)) % 360f
            
            val currentPos = currentRotation % 360f
            // Kotlin's % keeps the sign of the dividend, so a rotation of -60 stays -60. Adding
            // 360 and taking % again maps it to 300, keeping the position in [0, 360).
            val cleanCurrentPos = (currentPos + 360f) % 360f
            
            // Forward distance to the target angle. Continuing the example, a currentRotation of
            // 1500 gives position 60, so (270 - 60 + 360) % 360 = 210.
            var addedRotation = (centerOfChosenSlice - cleanCurrentPos + 360f) % 360f
            
            // Add slight random angle deviation so it doesn't perfectly hit the pixel center
            addedRotation += (Random.nextInt(-8, 9)).toFloat()

            // Four full turns are added for show: 1500 + 1440 + 210 = 3150, and 3150 % 360 = 270,
            // the chosen angle, plus the jitter of -8 to 8 degrees. The next spin measures from
            // the real position, so the jitter never accumulates.
            val targetRotation = currentRotation + (360f * 4) + addedRotation

            val anim = ObjectAnimator.ofFloat(wheelView, View.ROTATION, currentRotation, targetRotation)
            anim.duration = 2400
            // The wheel starts fast and slows to a stop over the 2.4 second duration.
            anim.interpolator = DecelerateInterpolator()
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Saved before the isAdded check, so the stored angle matches the view's
                    // rotation even when the dialog is going away.
                    currentRotation = targetRotation
                    if (!isAdded) return
                    
                    // We already know what the user won
                    val prize = prizes[chosenIdx]
                    
                    ApiClient.claimReward(prefs, "SPIN_WHEEL", chosenIdx) { ok, msg, _ ->
                        spinning = false
                        if (!isAdded) return@claimReward
                        if (ok) {
                            tvResult.text = "Won ${prize.label}!"
                            btnSpin.text = "CLAIMED TODAY"
                            btnSpin.alpha = 0.65f
                            btnSpin.isEnabled = false
                            soundManager?.playCoinsReward()
                            onRewardWon()
                        } else if (msg.startsWith("Server unreachable")) {
                            // Server unreachable — grant locally so the spin is not lost
                            prefs.coins += prize.coins
                            prefs.gems += prize.gems
                            // Stamping today's date alongside the prize marks the spin as used in
                            // local storage.
                            prefs.lastSpinDate = UserPreferences.todayDateString()
                            tvResult.text = "Won ${prize.label}!"
                            btnSpin.text = "CLAIMED TODAY"
                            btnSpin.alpha = 0.65f
                            btnSpin.isEnabled = false
                            soundManager?.playCoinsReward()
                            onRewardWon()
                        } else {
                            // Any other error: show it, do NOT grant locally
                            applyClaimedState(btnSpin, tvResult)
                            // applyClaimedState has just disabled the button and set its own text.
                            // This line replaces that text with the server's message.
                            tvResult.text = msg
                        }
                    }
                }
            })
            anim.start()
        }
    }

    // Shared locked look, used on open, on a tap after the day's spin is used, and after a
    // rejected claim. Nothing in this dialog re-enables the button afterwards.
    private fun applyClaimedState(btnSpin: MaterialButton, tvResult: TextView) {
        btnSpin.isEnabled = false
        btnSpin.text = "CLAIMED TODAY"
        btnSpin.alpha = 0.65f
        tvResult.text = "Next free spin tomorrow!"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released with the view, since onViewCreated creates a new SoundManager each time the
        // view is built.
        soundManager?.release()
        soundManager = null
    }
}
