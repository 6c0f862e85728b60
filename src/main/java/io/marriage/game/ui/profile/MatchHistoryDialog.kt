/*
 * Shows the player's finished matches in a full-screen dialog. onViewCreated shows a loading line
 * and requests history for the stored user id through ApiClient. The callback then replaces the
 * list area with an error text, an empty-state text, or one row per item, which renderRows builds
 * in code. showStatusText and renderRows both clear the container first, so the last call decides
 * what is shown. A SoundManager lives from view creation to onDestroyView and plays click sounds.
 */
package io.marriage.game.ui.profile

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import io.marriage.game.R
import io.marriage.game.engine.ApiClient
import io.marriage.game.engine.GameHistoryItem
import io.marriage.game.engine.SoundManager
import io.marriage.game.engine.UserPreferences
import io.marriage.game.ui.common.UiUtils

class MatchHistoryDialog : DialogFragment() {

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
        return inflater.inflate(R.layout.dialog_match_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ctx = requireContext()
        val prefs = UserPreferences(ctx)
        soundManager = SoundManager(ctx)

        val rowsContainer = view.findViewById<LinearLayout>(R.id.llMatchHistoryRows)

        view.findViewById<View>(R.id.btnCloseMatchHistory).setOnClickListener {
            soundManager?.playClick()
            dismiss()
        }

        // Shown at once so the list area is not empty while the request is pending.
        showStatusText(rowsContainer, ctx, "Loading match history...")
        ApiClient.fetchGameHistory(prefs.userId) { ok, message, items ->
            if (!isAdded) return@fetchGameHistory
            if (!ok) {
                // Uses the returned message when it has text; otherwise falls back to a generic
                // line.
                showStatusText(rowsContainer, ctx, if (message.isNotBlank()) message else "Could not load match history.")
                return@fetchGameHistory
            }
            if (items.isEmpty()) {
                showStatusText(rowsContainer, ctx, "No completed matches yet. Play a round to see your history!")
                return@fetchGameHistory
            }
            renderRows(rowsContainer, items)
        }
    }

    private fun showStatusText(rowsContainer: LinearLayout, ctx: Context, text: String) {
        rowsContainer.removeAllViews()
        val tv = TextView(ctx).apply {
            this.text = text
            setTextColor(Color.WHITE)
            textSize = 13f
            setPadding(12, 24, 12, 24)
        }
        rowsContainer.addView(tv)
    }

    private fun renderRows(container: LinearLayout, items: List<GameHistoryItem>) {
        val ctx = requireContext()
        container.removeAllViews()
        items.forEach { item ->
            val row = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                setPadding(
                    UiUtils.dpToPx(ctx, 10),
                    UiUtils.dpToPx(ctx, 8),
                    UiUtils.dpToPx(ctx, 10),
                    UiUtils.dpToPx(ctx, 8)
                )
                setBackgroundResource(R.drawable.bg_pill_dark)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { bottomMargin = UiUtils.dpToPx(ctx, 6) }
            }

            val leftCol = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                // A width of 0 with weight 1 makes the left column take all the width the right
                // column leaves free.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            }
            val title = TextView(ctx).apply {
                text = "${item.mode} · ${item.arena} (${item.playersCount}P)"
                setTextColor(Color.parseColor("#FFD700"))
                textSize = 13f
                setTypeface(typeface, Typeface.BOLD)
            }
            val meta = TextView(ctx).apply {
                // With a Maal card, the line reads, for example, "Maal X (12 pts) · Score 40 pts ·
                // <time>". Without one, it reads "Maal 12 pts · Score 40 pts · <time>".
                text = buildString {
                    if (item.maalCard.isNotBlank()) {
                        append("Maal ${item.maalCard} (${item.userMaalPts} pts)")
                    } else {
                        append("Maal ${item.userMaalPts} pts")
                    }
                    append(" · Score ${item.totalPoints} pts")
                    // Keeps at most the first sixteen characters of createdAt and turns every T
                    // into a space. If createdAt is an ISO-8601 string, that leaves the date plus
                    // hours and minutes.
                    append(" · ${item.createdAt.take(16).replace("T", " ")}")
                }
                setTextColor(Color.parseColor("#DDFFFFFF"))
                textSize = 11f
            }
            leftCol.addView(title)
            leftCol.addView(meta)

            val rightCol = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.END
            }
            // win decides only the badge colour. The badge text comes from result whenever result
            // is not blank, so a result other than WIN with a positive coinsDelta shows that
            // result in green.
            val win = item.result.equals("WIN", ignoreCase = true) || item.coinsDelta > 0
            val badge = TextView(ctx).apply {
                // A non-blank result is shown in upper case as given. Only a blank result falls
                // back to WIN or LOSS, chosen from win.
                text = when {
                    item.result.isNotBlank() -> item.result.uppercase()
                    win -> "WIN"
                    else -> "LOSS"
                }
                setTextColor(if (win) Color.parseColor("#2ECC71") else Color.parseColor("#FF8A80"))
                textSize = 11f
                setTypeface(typeface, Typeface.BOLD)
            }
            val delta = TextView(ctx).apply {
                // Zero counts as a gain and shows "+" in green. Negatives get no sign here, so
                // their text is whatever formatNumber returns, coloured red.
                val sign = if (item.coinsDelta >= 0) "+" else ""
                text = "$sign${UiUtils.formatNumber(item.coinsDelta)}"
                setTextColor(if (item.coinsDelta >= 0) Color.parseColor("#2ECC71") else Color.parseColor("#E74C3C"))
                textSize = 13f
                setTypeface(typeface, Typeface.BOLD)
            }
            rightCol.addView(badge)
            rightCol.addView(delta)

            row.addView(leftCol)
            row.addView(rightCol)
            container.addView(row)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the sound player together with the view, and clears the field so later listener
        // calls do nothing.
        soundManager?.release()
        soundManager = null
    }
}
