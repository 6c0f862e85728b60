/*
 * Shows the end-of-round settlement: a winner header with avatar and name, then one inflated row
 * per result with avatar, name and summary, points, and a signed, coloured coin change.
 * fromEngineResults turns engine PlayerSettlementResult objects into SettlementRowDisplay rows,
 * building each summary and looking up avatars by player id, then constructs the dialog with them.
 * The rows and both callbacks are held only in constructor fields. Each button dismisses the
 * dialog and then runs onNextRound or onLeaveTable. A SoundManager is held between view creation
 * and destruction.
 */
package io.marriage.game.ui.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import io.marriage.game.R
import io.marriage.game.engine.PlayerSettlementResult
import io.marriage.game.engine.SoundManager
import io.marriage.game.ui.common.UiUtils

class SettlementDialog(
    private val results: List<SettlementRowDisplay> = emptyList(),
    private val onNextRound: () -> Unit = {},
    private val onLeaveTable: () -> Unit = {}
) : DialogFragment() {

    // Non-null only between onViewCreated and onDestroyView, where it is released.
    private var soundManager: SoundManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the framework (rotation, process restore), it has lost its rows and
        // callbacks, so it closes; the re-created table deals a new round.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    companion object {
        fun fromEngineResults(
            engineResults: List<PlayerSettlementResult>,
            avatarByPlayerId: Map<String, Int>,
            onNextRound: () -> Unit,
            onLeaveTable: () -> Unit
        ): SettlementDialog {
            // Results are mapped in order, so the displayed row order matches engineResults.
            val rows = engineResults.map { r ->
                val summary = buildString {
                    // The status is "Winner" for the winner; otherwise it is "Seen" or "Unseen"
                    // depending on hasSeenMaal.
                    if (r.isWinner) append("Winner")
                    else append(if (r.hasSeenMaal) "Seen" else "Unseen")
                    // A non-blank note and the breakdown are each appended after " · ". For
                    // example, a seen non-winner with an empty note and breakdown lines A, B, C
                    // gets "Seen · A, B".
                    if (r.modeNote.isNotBlank()) append(" · ").append(r.modeNote)
                    if (r.breakdown.breakdownLines.isNotEmpty()) {
                        // take(2) keeps only the first two breakdown lines and drops the rest,
                        // which keeps the summary short.
                        append(" · ").append(r.breakdown.breakdownLines.take(2).joinToString(", "))
                    }
                }
                SettlementRowDisplay(
                    name = r.playerName,
                    avatarIndex = avatarByPlayerId[r.playerId] ?: 0,
                    points = r.totalPoints,
                    coinsDelta = r.coinsDelta,
                    summary = summary,
                    isWinner = r.isWinner
                )
            }
            return SettlementDialog(rows, onNextRound, onLeaveTable)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_settlement, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        soundManager = SoundManager(requireContext())
        // Back presses and outside taps are ignored, so the dialog closes only through Next round
        // or Leave table.
        isCancelable = false

        // Falls back to the first row when no row is marked as winner. With an empty list the
        // winner is null, and the header views keep their layout contents.
        val winner = results.firstOrNull { it.isWinner } ?: results.firstOrNull()
        val ivWinnerAvatar = view.findViewById<ImageView>(R.id.ivWinnerAvatar)
        val tvWinnerName = view.findViewById<TextView>(R.id.tvWinnerName)

        winner?.let {
            ivWinnerAvatar.setImageResource(UiUtils.resolveAvatarRes(requireContext(), it.avatarIndex))
            tvWinnerName.text = it.name
        }

        val rowsContainer = view.findViewById<LinearLayout>(R.id.llSettlementRows)
        // Empties the container so that only the rows added below are shown.
        rowsContainer.removeAllViews()

        val inflater = LayoutInflater.from(requireContext())
        results.forEach { row ->
            val rowView = inflater.inflate(R.layout.item_settlement_row, rowsContainer, false)
            val ivRowAvatar = rowView.findViewById<ImageView>(R.id.ivRowAvatar)
            val tvRowName = rowView.findViewById<TextView>(R.id.tvRowName)
            val tvRowPoints = rowView.findViewById<TextView>(R.id.tvRowPoints)
            val tvRowCoins = rowView.findViewById<TextView>(R.id.tvRowCoins)

            ivRowAvatar.setImageResource(UiUtils.resolveAvatarRes(requireContext(), row.avatarIndex))
            // For example, name "P1" with summary "Seen" shows "P1 (Seen)", while an empty summary
            // shows the name alone.
            val displayName = if (row.summary.isNotEmpty()) "${row.name} (${row.summary})" else row.name
            tvRowName.text = displayName
            tvRowPoints.text = "${row.points} pts"

            // Zero counts as a gain, so 0 shows as "+0" in green. Negative values get no added
            // prefix and are shown in red.
            if (row.coinsDelta >= 0) {
                tvRowCoins.text = "+${UiUtils.formatNumber(row.coinsDelta)}"
                tvRowCoins.setTextColor(android.graphics.Color.parseColor("#2ECC71"))
            } else {
                tvRowCoins.text = UiUtils.formatNumber(row.coinsDelta)
                tvRowCoins.setTextColor(android.graphics.Color.parseColor("#E74C3C"))
            }

            rowsContainer.addView(rowView)
        }

        view.findViewById<View>(R.id.btnNextRound).setOnClickListener {
            soundManager?.playClick()
            // The dialog is dismissed before the callback, so the caller acts after it starts
            // closing. The Leave button below follows the same order.
            dismiss()
            onNextRound()
        }
        view.findViewById<View>(R.id.btnLeaveTable).setOnClickListener {
            soundManager?.playClick()
            dismiss()
            onLeaveTable()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        soundManager?.release()
        soundManager = null
    }
}
