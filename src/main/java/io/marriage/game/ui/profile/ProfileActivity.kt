/*
 * Shows the player's profile: avatar, editable name, account line, point balances, level and XP
 * progress, and overall and classic win statistics. loadProfileData reads every shown value from
 * UserPreferences. onCreate fills the screen from the stored values at once, and onResume asks
 * ApiClient for a fresh profile, then fills the screen again only if that fetch succeeds. Avatar
 * changes update the image and send updateProfile, and name changes also write playerName; the
 * name is saved on close and on pause as well. Two dialogs are built in code: one lists
 * notifications and the wallet ledger, and one upgrades a guest account.
 */
package io.marriage.game.ui.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import io.marriage.game.R
import io.marriage.game.engine.ApiClient
import io.marriage.game.engine.SoundManager
import io.marriage.game.engine.UserPreferences
import io.marriage.game.ui.common.UiUtils
import io.marriage.game.ui.missions.MissionsActivity
import kotlin.math.roundToInt

/**
 * ═══════════════════════════════════════════════════════════
 * PROFILE SCREEN — Overall and Classic Stats
 * ═══════════════════════════════════════════════════════════
 */
class ProfileActivity : AppCompatActivity() {

    /**
     * Shared by every load and save below; loadProfileData reads all displayed values from it.
     */
    private lateinit var prefs: UserPreferences
    /**
     * Plays a click for each button and is released in onDestroy.
     */
    private lateinit var soundManager: SoundManager

    private lateinit var ivAvatar: ImageView
    private lateinit var etPlayerName: EditText
    private lateinit var tvAccountInfo: TextView
    private lateinit var tvCoinsWon: TextView
    private lateinit var tvProfileLevel: TextView
    private lateinit var tvXpPercent: TextView
    private lateinit var tvXpCount: TextView
    private lateinit var progressXp: ProgressBar
    private lateinit var tvTotalGames: TextView
    private lateinit var tvTotalWins: TextView
    private lateinit var tvWinRate: TextView
    private lateinit var progressWinRate: ProgressBar
    
    private lateinit var tvClassicGames: TextView
    private lateinit var tvClassicWins: TextView
    private lateinit var tvClassicWinRate: TextView
    private lateinit var progressClassicWinRate: ProgressBar

    /**
     * Order matters here. prefs and soundManager must exist before bindViews, because its click
     * handlers use them. The views must be bound before loadProfileData writes into them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        UiUtils.applyImmersiveFullscreen(this)

        prefs = UserPreferences(this)
        soundManager = SoundManager(this)

        bindViews()
        applyOptionalSprites()
        loadProfileData()
    }

    override fun onResume() {
        super.onResume()
        UiUtils.applyImmersiveFullscreen(this)
        // The reply can arrive after the user has left. The isFinishing and isDestroyed checks
        // keep it from filling a closing screen. A failed fetch leaves the values shown in
        // onCreate in place.
        ApiClient.fetchUserProfile(prefs) { ok, _, _ ->
            if (ok && !isFinishing && !isDestroyed) loadProfileData()
        }
    }

    private fun bindViews() {
        ivAvatar = findViewById(R.id.ivProfileAvatar)
        etPlayerName = findViewById(R.id.etPlayerName)
        tvAccountInfo = findViewById(R.id.tvAccountInfo)
        tvCoinsWon = findViewById(R.id.tvCoinsWon)
        tvProfileLevel = findViewById(R.id.tvProfileLevel)
        tvXpPercent = findViewById(R.id.tvXpPercent)
        tvXpCount = findViewById(R.id.tvXpCount)
        progressXp = findViewById(R.id.progressXp)
        tvTotalGames = findViewById(R.id.tvTotalGames)
        tvTotalWins = findViewById(R.id.tvTotalWins)
        tvWinRate = findViewById(R.id.tvWinRate)
        progressWinRate = findViewById(R.id.progressWinRate)
        tvClassicGames = findViewById(R.id.tvClassicGames)
        tvClassicWins = findViewById(R.id.tvClassicWins)
        tvClassicWinRate = findViewById(R.id.tvClassicWinRate)
        progressClassicWinRate = findViewById(R.id.progressClassicWinRate)

        // A changed name is saved before finish. The onPause that follows then finds the stored
        // name equal to the typed one and sends nothing more.
        findViewById<View>(R.id.btnCloseProfile).setOnClickListener {
            saveNameSilently(); soundManager.playClick(); finish()
        }

        // One lambda serves both the avatar container and the change button. The dialog's callback
        // swaps the image at once and sends only avatarIndex to the server, and it ignores the
        // reply.
        val openAvatarSelector = {
            soundManager.playClick()
            AvatarSelectorDialog { selectedIdx ->
                ivAvatar.setImageResource(UiUtils.resolveAvatarRes(this, selectedIdx))
                ApiClient.updateProfile(prefs, avatarIndex = selectedIdx) { _, _, _ -> }
            }.show(supportFragmentManager, "avatar_selector")
        }
        findViewById<View>(R.id.avatarContainer).setOnClickListener { openAvatarSelector() }
        findViewById<View>(R.id.btnChangeAvatar).setOnClickListener { openAvatarSelector() }
        findViewById<View>(R.id.btnSaveName).setOnClickListener { soundManager.playClick(); savePlayerName() }
        // Only the Done action saves. Returning false for other actions leaves them to the
        // editor's normal handling.
        etPlayerName.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) { savePlayerName(); true } else false
        }

        findViewById<View>(R.id.btnMatchHistory).setOnClickListener {
            soundManager.playClick()
            MatchHistoryDialog().show(supportFragmentManager, "match_history")
        }
        findViewById<View>(R.id.btnTransactionsAlerts).setOnClickListener {
            soundManager.playClick()
            showTransactionsAndAlertsDialog()
        }
        findViewById<View>(R.id.btnAchievements).setOnClickListener {
            soundManager.playClick()
            startActivity(Intent(this, MissionsActivity::class.java))
        }
    }

    /**
     * Each call passes a drawable name and a fallback resource. The edit icons fall back to a
     * platform drawable, and the trophy and level badges fall back to the XP star.
     */
    private fun applyOptionalSprites() {
        UiUtils.setDrawableOrFallback(findViewById(R.id.ivEditAvatarIcon), "ic_edit", android.R.drawable.ic_menu_edit)
        UiUtils.setDrawableOrFallback(findViewById(R.id.ivEditNameIcon), "ic_edit", android.R.drawable.ic_menu_edit)
        UiUtils.setDrawableOrFallback(findViewById(R.id.ivTrophyBadge), "ic_trophy", R.drawable.ic_xp_star)
        UiUtils.setDrawableOrFallback(findViewById(R.id.ivLevelShield), "ic_level_shield", R.drawable.ic_xp_star)
    }

    private fun loadProfileData() {
        ivAvatar.setImageResource(UiUtils.resolveAvatarRes(this, prefs.avatarIndex))

        val name = prefs.playerName
        // A blank stored name shows the placeholder Guest7416. saveNameSilently compares against
        // the same placeholder, so an unedited placeholder is never saved as a name.
        etPlayerName.setText(if (name.isBlank()) "Guest7416" else name)

        val accInfo = if (prefs.isGuest) {
            // Falls back to GUEST when no guest id is stored.
            val gid = prefs.guestId.takeIf { it.isNotBlank() } ?: "GUEST"
            "Guest ID: $gid (Tap to Upgrade Account)"
        } else {
            // Only the last four digits are shown, after six asterisks, so 5550001234 shows as
            // ******1234. A number shorter than four characters shows the word Phone instead.
            val phone = if (prefs.playerPhone.length >= 4) "******" + prefs.playerPhone.takeLast(4) else "Phone"
            // Without a player code, the id is built from userId, so userId 42 gives P42.
            val pid = prefs.playerCode.takeIf { it.isNotBlank() } ?: "P${prefs.userId}"
            val status = prefs.approvalStatus
            "ID: $pid • $phone • $status"
        }
        tvAccountInfo.text = accInfo
        // The listener is set for every account but acts only for guests. isGuest is read at tap
        // time, not at load time.
        tvAccountInfo.setOnClickListener {
            if (prefs.isGuest) showUpgradeGuestDialog()
        }

        val withdrawStr = UiUtils.formatNumber(prefs.coins)
        val bonusStr = UiUtils.formatNumber(prefs.bonusBalance)
        val wageStr = UiUtils.formatNumber(prefs.wageringCompleted)
        val reqStr = UiUtils.formatNumber(prefs.wageringRequired)
        tvCoinsWon.text = "Withdrawable: $withdrawStr Pts | Bonus: $bonusStr Pts (Wagering: $wageStr/$reqStr)"

        // xpMax is forced to at least 1, so the division never sees zero. xp is clamped into
        // 0..xpMax, so the percent stays within 0 to 100. For example, xp 450 of 1200 gives 37.5,
        // which rounds to 38%.
        val xpMax = prefs.xpMax.coerceAtLeast(1)
        val xpValue = prefs.xp.coerceIn(0, xpMax)
        val xpPercent = ((xpValue.toFloat() / xpMax.toFloat()) * 100f).roundToInt()
        tvProfileLevel.text = prefs.level.toString()
        tvXpPercent.text = "$xpPercent%"
        tvXpCount.text = "$xpValue/$xpMax"
        progressXp.max = xpMax
        progressXp.progress = xpValue

        // Overall matches
        val totalMatches = prefs.totalGamesPlayed
        val totalWins = prefs.totalWins
        // winRate is used as a percentage and only rounded, so 66.7 becomes 67. That same integer
        // feeds both the label and the bar.
        val totalWinPercent = prefs.winRate.roundToInt()
        
        tvTotalGames.text = totalMatches.toString()
        tvTotalWins.text = totalWins.toString()
        tvWinRate.text = "$totalWinPercent%"
        progressWinRate.progress = totalWinPercent

        // Classic splits
        val classicMatches = prefs.classicGames
        val classicWins = prefs.classicWins
        // The classic rate is rounded the same way as the overall rate.
        val classicWinPercent = prefs.classicWinRate.roundToInt()

        tvClassicGames.text = classicMatches.toString()
        tvClassicWins.text = classicWins.toString()
        tvClassicWinRate.text = "$classicWinPercent%"
        progressClassicWinRate.progress = classicWinPercent
    }

    /**
     * An explicit save from the button or the keyboard. A blank name is ignored. Any other name is
     * stored, sent and confirmed with a toast, even when it equals the stored name. The server
     * reply is not checked.
     */
    private fun savePlayerName() {
        val name = etPlayerName.text.toString().trim()
        if (name.isNotEmpty()) {
            prefs.playerName = name
            ApiClient.updateProfile(prefs, name = name) { _, _, _ -> }
            Toast.makeText(this, "Name saved: $name", Toast.LENGTH_SHORT).show()
        }
    }

    private fun saveNameSilently() {
        val name = etPlayerName.text.toString().trim()
        // Only a non-blank name that differs from the stored one, or from the placeholder shown for
        // a blank one, is saved. This lets the method run on both close and pause without sending
        // duplicate updates.
        if (name.isNotEmpty() && name != prefs.playerName.ifBlank { "Guest7416" }) {
            prefs.playerName = name
            ApiClient.updateProfile(prefs, name = name) { _, _, _ -> }
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, such as leaving the screen or opening another one, so an edited
        // name is kept without pressing save.
        saveNameSilently()
    }

    private fun showTransactionsAndAlertsDialog() {
        val uid = prefs.userId
        // Both requests are keyed on userId. An account without a positive id gets a message, and
        // no request is made.
        if (uid <= 0L) {
            Toast.makeText(this, "No active synced account.", Toast.LENGTH_SHORT).show()
            return
        }

        Toast.makeText(this, "Loading wallet ledger & alerts...", Toast.LENGTH_SHORT).show()
        
        // The notifications request starts only inside the transactions callback, so the dialog is
        // built once both results are in. A failed ledger request still shows the dialog, with its
        // error message in the ledger section.
        ApiClient.fetchWalletTransactions(uid) { txOk, txMsg, txs ->
            ApiClient.fetchNotifications(uid) { nOk, _, notes ->
                // The screen may have closed while the two requests ran; a dialog needs a live one.
                if (isFinishing || isDestroyed) return@fetchNotifications
                // Unread notes are marked read only when at least one exists. This happens before
                // the text is built, which uses the already fetched list, so those notes still
                // show as NEW this time.
                if (nOk && notes.any { !it.isRead }) {
                    ApiClient.markNotificationsRead(uid)
                }

                val sb = StringBuilder()

                sb.append("=== RECENT NOTIFICATIONS ===\n")
                if (!nOk) {
                    sb.append("Unable to load notifications.\n")
                } else if (notes.isEmpty()) {
                    sb.append("No notifications yet.\n")
                } else {
                    // At most ten notifications are listed here, and at most twenty transactions
                    // below.
                    notes.take(10).forEach { n ->
                        val tag = if (n.isRead) "" else "[NEW] "
                        sb.append("$tag${n.title}: ${n.message}\n")
                    }
                }

                sb.append("\n=== WALLET TRANSACTIONS ===\n")
                if (!txOk) {
                    sb.append("$txMsg\n")
                } else if (txs.isEmpty()) {
                    sb.append("No wallet transactions recorded yet.\n")
                } else {
                    txs.take(20).forEach { t ->
                        val amtSign = if (t.amount >= 0) "+" else ""
                        sb.append("• [${t.walletType}] ${t.txType}: $amtSign${t.amount} (Bal: ${t.balanceAfter}) ${t.note}\n")
                    }
                }

                val msg = sb.toString()
                val tv = TextView(this).apply {
                    text = msg
                    setPadding(40, 24, 40, 24)
                    textSize = 13f
                }
                // The ScrollView lets up to thirty lines of text scroll inside the dialog.
                val scroll = android.widget.ScrollView(this).apply { addView(tv) }

                android.app.AlertDialog.Builder(this)
                    .setTitle("Wallet Ledger & Alerts")
                    .setView(scroll)
                    .setPositiveButton("Close", null)
                    .show()
            }
        }
    }

    private fun showUpgradeGuestDialog() {
        val layout = android.widget.LinearLayout(this).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setPadding(48, 24, 48, 12)
        }
        // The name field starts with the current name; the phone and password fields start empty.
        val etName = EditText(this).apply {
            hint = "Full Name"
            setText(prefs.playerName)
        }
        val etPhone = EditText(this).apply {
            hint = "Complete 10-Digit Mobile Number"
            inputType = android.text.InputType.TYPE_CLASS_PHONE
        }
        val etPass = EditText(this).apply {
            hint = "Password (min 6 chars)"
            inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        layout.addView(etName)
        layout.addView(etPhone)
        layout.addView(etPass)

        android.app.AlertDialog.Builder(this)
            .setTitle("Upgrade Guest to Verified Account")
            .setMessage("Link a complete 10-digit mobile number to unlock real-money rooms, +200 Welcome Bonus, and withdrawals (requires Admin approval).")
            .setView(layout)
            .setPositiveButton("Submit Upgrade") { _, _ ->
                val name = etName.text.toString().trim()
                // Non-digits are dropped before the length check, so a number typed as 55500-01234
                // still counts as ten digits.
                val phone = etPhone.text.toString().filter { it.isDigit() }
                val pw = etPass.text.toString()
                // Invalid input shows a toast and returns without sending. The dialog still
                // closes, because the positive button dismisses it.
                if (name.length < 2 || phone.length != 10 || pw.length < 6) {
                    Toast.makeText(this, "Enter valid name, 10-digit mobile, and 6+ char password.", Toast.LENGTH_LONG).show()
                    return@setPositiveButton
                }
                // The server message is shown whatever the result. Only on success is the profile
                // fetched again, and the screen then reloads from preferences whether or not that
                // fetch succeeds.
                ApiClient.upgradeGuest(prefs, name, phone, "Other", pw) { ok, msg, _ ->
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                    if (ok) {
                        ApiClient.fetchUserProfile(prefs) { _, _, _ -> loadProfileData() }
                    }
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }



    /**
     * Frees the SoundManager created in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        soundManager.release()
    }
}
