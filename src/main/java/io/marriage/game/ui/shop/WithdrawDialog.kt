/*
 * Shows a full-screen dialog where the user asks to cash out withdrawable points by UPI or bank
 * transfer, and lists their earlier requests with a status badge on each. onViewCreated binds the
 * views and wires the clicks. It then paints the method chips and starts two ApiClient calls: one
 * fetches the conversion rate and minimum, the other fetches the request list. Each ApiClient
 * callback first checks isAdded, so results that arrive after the fragment is detached are
 * dropped. The handlers share the mutable fields for method, rate, minimum and in-flight state. A
 * successful submit fires onWalletSyncRequested and then reloads the list.
 */
package io.marriage.game.ui.shop

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import io.marriage.game.R
import io.marriage.game.engine.ApiClient
import io.marriage.game.engine.SoundManager
import io.marriage.game.engine.UserPreferences
import io.marriage.game.engine.WithdrawRequestItem
import io.marriage.game.ui.common.UiUtils

class WithdrawDialog : DialogFragment() {

    companion object {
        const val TAG = "WithdrawDialog"

        fun newInstance(): WithdrawDialog = WithdrawDialog()
    }

    private lateinit var prefs: UserPreferences
    private lateinit var soundManager: SoundManager

    private lateinit var tvRate: TextView
    private lateinit var chipUpi: TextView
    private lateinit var chipBank: TextView
    private lateinit var etAmount: EditText
    private lateinit var etDetails: EditText
    private lateinit var btnSubmit: TextView
    private lateinit var llList: LinearLayout

    /**
     * Payout method tag sent to the server; only "UPI" and "BANK" are ever assigned, and
     * renderMethodChips matches chips against these same strings.
     */
    private var selectedMethod = "UPI"
    /**
     * Defaults used until loadRates succeeds; if the config fetch fails they stay at 100, and
     * submitWithdraw checks against this fallback minimum.
     */
    private var coinsPerInr = 100L
    private var minWithdrawInr = 100L
    /**
     * Blocks a second submit while one is in flight; set before the network call and cleared in
     * its callback.
     */
    private var isSubmitting = false
    /**
     * Hook set by the host to refresh the wallet; fired by the refresh button and after a
     * successful submit, and ignored while null.
     */
    var onWalletSyncRequested: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-frame translucent fullscreen style lets the layout draw its own chrome; onStart
        // then stretches the window to full size.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_withdraw, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created per view and released in onDestroyView, so each recreated view gets a fresh
        // SoundManager before any listener can play a click.
        prefs = UserPreferences(requireContext())
        soundManager = SoundManager(requireContext())

        tvRate = view.findViewById(R.id.tvWithdrawRate)
        chipUpi = view.findViewById(R.id.chipMethodUpi)
        chipBank = view.findViewById(R.id.chipMethodBank)
        etAmount = view.findViewById(R.id.etWithdrawAmount)
        etDetails = view.findViewById(R.id.etWithdrawDetails)
        btnSubmit = view.findViewById(R.id.btnSubmitWithdraw)
        llList = view.findViewById(R.id.llWithdrawRequests)

        view.findViewById<View>(R.id.btnCloseWithdraw).setOnClickListener {
            soundManager.playClick()
            dismissAllowingStateLoss()
        }

        // Switching method changes only the hint and the chip styling; text already typed in the
        // details field is kept.
        chipUpi.setOnClickListener {
            soundManager.playClick()
            selectedMethod = "UPI"
            etDetails.hint = "UPI ID (e.g. aarav@okicici)"
            renderMethodChips()
        }
        chipBank.setOnClickListener {
            soundManager.playClick()
            selectedMethod = "BANK"
            etDetails.hint = "Bank Acc No & IFSC Code"
            renderMethodChips()
        }

        view.findViewById<View>(R.id.btnRefreshWithdraws).setOnClickListener {
            soundManager.playClick()
            loadMyWithdraws(showToastOnError = true)
            onWalletSyncRequested?.invoke()
        }

        btnSubmit.setOnClickListener {
            soundManager.playClick()
            submitWithdraw()
        }

        // Chip backgrounds exist only after renderMethodChips, so this first call is needed. The
        // first list load passes false, so a fetch error appears inline without a toast.
        renderMethodChips()
        loadRates()
        loadMyWithdraws(showToastOnError = false)
    }

    override fun onStart() {
        super.onStart()
        // The window is sized here because the dialog window exists by onStart; ADJUST_RESIZE
        // shrinks the layout when the keyboard opens.
        dialog?.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    /**
     * Builds a new GradientDrawable for both chips on every call, so the whole chip set is
     * redrawn; the active chip gets a 2dp stroke, the other 1dp.
     */
    private fun renderMethodChips() {
        val list = listOf(Pair("UPI", chipUpi), Pair("BANK", chipBank))
        list.forEach { (method, textView) ->
            val active = selectedMethod == method
            val chipDrawable = GradientDrawable().apply {
                setColor(Color.parseColor(if (active) "#6A1BB2" else "#230848"))
                cornerRadius = UiUtils.dpToPx(requireContext(), 16).toFloat()
                setStroke(
                    UiUtils.dpToPx(requireContext(), if (active) 2 else 1),
                    Color.parseColor(if (active) "#FFD700" else "#55FFD700")
                )
            }
            textView.background = chipDrawable
            textView.setTextColor(if (active) Color.parseColor("#FFD700") else Color.WHITE)
        }
    }

    private fun loadRates() {
        ApiClient.fetchShopConfig { ok, _, cfg ->
            if (!isAdded) return@fetchShopConfig
            if (ok && cfg != null) {
                // coerceAtLeast(1) keeps both values positive; a server minimum of 0 becomes 1, so
                // an empty amount (parsed as 0) is still rejected.
                coinsPerInr = cfg.coinsPerInr.coerceAtLeast(1L)
                minWithdrawInr = cfg.minWithdrawInr.coerceAtLeast(1L)
                val ratio = "${UiUtils.formatNumber(coinsPerInr)} Withdrawable Pts = ₹1 • Min ₹$minWithdrawInr"
                // The bonus figure is read from prefs when the config arrives, so the label shows
                // that snapshot.
                val bonusStr = " • Bonus (${UiUtils.formatNumber(prefs.bonusBalance)} Pts) Non-Withdrawable"
                tvRate.text = ratio + bonusStr
            }
        }
    }

    private fun submitWithdraw() {
        if (isSubmitting) return
        if (prefs.isGuest) {
            Toast.makeText(requireContext(), "Guest accounts cannot withdraw. Upgrade to a verified mobile account in Profile first.", Toast.LENGTH_LONG).show()
            return
        }
        // Blank, non-numeric, decimal ("150.5") or overflowing input yields null and falls back to
        // 0, which then fails the minimum check; "250" against a minimum of 100 passes.
        val amountInr = etAmount.text.toString().trim().toLongOrNull() ?: 0L
        val details = etDetails.text.toString().trim()

        if (amountInr < minWithdrawInr) {
            Toast.makeText(requireContext(), "Minimum withdrawal is ₹$minWithdrawInr", Toast.LENGTH_SHORT).show()
            return
        }
        // Length is the only check on details: "abc" is rejected, while any four or more
        // characters pass.
        if (details.length < 4) {
            Toast.makeText(requireContext(), "Enter valid UPI ID or Bank details", Toast.LENGTH_SHORT).show()
            return
        }

        // The flag and the disabled button are both restored at the top of the callback, before
        // the ok branch, so either outcome re-enables submitting.
        isSubmitting = true
        btnSubmit.isEnabled = false
        btnSubmit.text = "Submitting..."

        ApiClient.submitWithdrawRequest(prefs, amountInr, selectedMethod, details) { ok, msg, _ ->
            if (!isAdded) return@submitWithdrawRequest
            isSubmitting = false
            btnSubmit.isEnabled = true
            btnSubmit.text = "Submit Withdrawal"

            if (ok) {
                etAmount.text?.clear()
                etDetails.text?.clear()
                Toast.makeText(requireContext(), "Withdrawal submitted (PENDING approval).", Toast.LENGTH_LONG).show()
                // The wallet sync runs before the list reload, so the new PENDING request appears
                // in the list.
                onWalletSyncRequested?.invoke()
                loadMyWithdraws(showToastOnError = false)
            } else {
                // The server message is shown as-is; nothing in this method localizes or rewrites
                // it.
                Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun loadMyWithdraws(showToastOnError: Boolean) {
        // The list is cleared synchronously and a placeholder shown; the callback clears it again,
        // so the placeholder is replaced. A userId of 0 or below is treated as signed out, and no
        // request is made.
        llList.removeAllViews()
        if (prefs.userId <= 0) {
            addInfoRow("Sign in to view withdrawals.")
            return
        }
        addInfoRow("Loading withdrawals...")
        ApiClient.fetchMyWithdraws(prefs.userId) { ok, msg, items ->
            if (!isAdded) return@fetchMyWithdraws
            llList.removeAllViews()
            if (!ok) {
                addInfoRow("Error: $msg")
                if (showToastOnError) Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                return@fetchMyWithdraws
            }
            if (items.isEmpty()) {
                addInfoRow("No withdrawal requests yet.")
                return@fetchMyWithdraws
            }
            // One card per item, added in the order the server returned them.
            items.forEach { addItemRow(it) }
        }
    }

    private fun addInfoRow(text: String) {
        val tv = TextView(requireContext()).apply {
            this.text = text
            setTextColor(Color.parseColor("#B8A5D9"))
            textSize = 11.5f
            setPadding(8, 12, 8, 12)
        }
        llList.addView(tv)
    }

    /**
     * Builds a horizontal card. The text column has width 0 and weight 1, so it takes the
     * remaining space and the status badge keeps its natural width at the right.
     */
    private fun addItemRow(item: WithdrawRequestItem) {
        val card = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#2A0854"))
                cornerRadius = UiUtils.dpToPx(requireContext(), 8).toFloat()
                setStroke(UiUtils.dpToPx(requireContext(), 1), Color.parseColor("#44FFD700"))
            }
            // This padding is in raw pixels, while the corner radius, stroke and margin go through
            // dpToPx.
            setPadding(18, 12, 18, 12)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = UiUtils.dpToPx(requireContext(), 6) }
        }

        val textWrapper = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
        }
        val tvPrice = TextView(requireContext()).apply {
            // toLong() shows the rupee amount as a whole number, cutting off any fractional part.
            text = "₹${item.amountInr.toLong()} (${UiUtils.formatNumber(item.amountCoins)} Coins)"
            setTextColor(Color.WHITE)
            textSize = 12f
            setTypeface(null, android.graphics.Typeface.BOLD)
        }
        textWrapper.addView(tvPrice)

        val tvMethod = TextView(requireContext()).apply {
            text = "${item.payoutMethod}: ${item.payoutDetails}"
            setTextColor(Color.parseColor("#B8A5D9"))
            textSize = 10.5f
        }
        textWrapper.addView(tvMethod)

        // Status is matched case-insensitively; anything other than APPROVED or REJECTED,
        // including PENDING or an unknown value, gets the third colour.
        val statusColor = when (item.status.uppercase()) {
            "APPROVED" -> "#34D399"
            "REJECTED" -> "#F87171"
            else -> "#FBBF24"
        }

        val badge = TextView(requireContext()).apply {
            text = item.status.uppercase()
            setTextColor(Color.parseColor(statusColor))
            textSize = 11f
            setTypeface(null, android.graphics.Typeface.BOLD)
        }

        card.addView(textWrapper)
        card.addView(badge)
        llList.addView(card)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the SoundManager created in onViewCreated, so sound resources are freed each
        // time the view is destroyed.
        soundManager.release()
    }
}
