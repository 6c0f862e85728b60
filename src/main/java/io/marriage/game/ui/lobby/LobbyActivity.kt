/*
 * Runs the game lobby screen: a header showing the player's avatar, level, XP, points and gems, a
 * carousel of arenas, mode tabs, and side buttons for daily rewards, the shop, missions and
 * dialogs. onCreate binds the views and builds the carousel, tabs and listeners. onResume
 * refreshes the header from UserPreferences and then asks ApiClient for the latest profile. Every
 * reward, dialog and profile callback ends by calling refreshHeader, which re-reads prefs, so
 * prefs is the single source the screen draws from. Background music follows the lifecycle: it
 * starts in onResume, stops in onPause and is released in onDestroy.
 */
package io.marriage.game.ui.lobby

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2

import io.marriage.game.R
import io.marriage.game.engine.ApiClient
import io.marriage.game.engine.SoundManager
import io.marriage.game.engine.UserPreferences
import io.marriage.game.ui.common.UiUtils
import io.marriage.game.ui.login.LoginActivity
import io.marriage.game.ui.missions.MissionsActivity
import io.marriage.game.ui.profile.ProfileActivity
import io.marriage.game.ui.rooms.RummyRoomsActivity
import io.marriage.game.ui.rules.RulesDialog
import io.marriage.game.ui.settings.SettingsDialog
import io.marriage.game.ui.shop.ShopActivity

class LobbyActivity : AppCompatActivity() {

    private lateinit var prefs: UserPreferences
    private lateinit var soundManager: SoundManager

    // Header
    private lateinit var ivProfileAvatar: ImageView
    private lateinit var tvPlayerName: TextView
    private lateinit var tvPlayerLevel: TextView
    private lateinit var progressLobbyXp: ProgressBar
    private lateinit var tvCoins: TextView
    private lateinit var tvGems: TextView

    // Mode Tabs
    private lateinit var vpArenas: ViewPager2
    private lateinit var tabClassic: TextView
    private lateinit var tabMurder: TextView
    private lateinit var tabKidnap: TextView

    // Side Actions
    private lateinit var tvCollectLabel: TextView
    private lateinit var vCollectDot: View
    private lateinit var tvSpinLabel: TextView
    private lateinit var vSpinDot: View
    private lateinit var tvFreeRewardsLabel: TextView
    private lateinit var vFreeRewardsDot: View

    /**
     * Only the Classic tab assigns this value, so it stays "Classic" and the highlight drawn by
     * renderModeSelection does not change when the other tabs are tapped.
     */
    private var selectedMode = "Classic"
    /**
     * Shared by the Daily Collect and Free Reward buttons, so while a claim for either one is
     * pending, taps on both are ignored.
     */
    private var rewardRequestInFlight = false
    /**
     * Created in setupArenasCarousel during onCreate, which runs before onResume calls updateLevel
     * on it.
     */
    private lateinit var arenaAdapter: ArenaAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lobby)
        UiUtils.applyImmersiveFullscreen(this)

        prefs = UserPreferences(this)
        soundManager = SoundManager(this)

        // bindViews must run first, because the setup calls and refreshHeader that follow read the
        // lateinit view fields.
        bindViews()
        setupArenasCarousel()
        setupModeTabs()
        setupClickListeners()
        refreshHeader()

        // The welcome bonus is offered only to non-guest, approved players who have not yet
        // claimed it. The isStateSaved check keeps the dialog from being shown after state is
        // saved, because a fragment transaction committed at that point throws
        // IllegalStateException.
        if (!prefs.isGuest && !prefs.welcomeBonusClaimed && prefs.approvalStatus == "APPROVED" && !supportFragmentManager.isStateSaved) {
            DailyBonusDialog(true) {
                refreshHeader()
            }.show(supportFragmentManager, "welcome_bonus")
        }
    }

    override fun onResume() {
        super.onResume()
        UiUtils.applyImmersiveFullscreen(this)
        soundManager.soundEnabled = prefs.soundEnabled
        soundManager.musicEnabled = prefs.musicEnabled
        if (prefs.musicEnabled) {
            soundManager.startBgMusic()
        }
        refreshHeader()
        // The level is pushed to the adapter from the local prefs first, so the carousel is
        // correct before the network answer arrives.
        arenaAdapter.updateLevel(prefs.level)

        ApiClient.fetchUserProfile(prefs) { success, message, _ ->
            if (isFinishing || isDestroyed) return@fetchUserProfile
            if (success) {
                refreshHeader()
                arenaAdapter.updateLevel(prefs.level)
            } else if (message.contains("blocked", ignoreCase = true)) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                prefs.logout()
                startActivity(Intent(this, LoginActivity::class.java).apply {
                    // NEW_TASK together with CLEAR_TASK removes the lobby and every other activity
                    // from the back stack, so Back cannot return to them after logout.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                })
                finish()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The music stops while the lobby is hidden; onResume starts it again.
        soundManager.stopBgMusic()
    }

    private fun bindViews() {
        ivProfileAvatar = findViewById(R.id.ivProfileAvatar)
        tvPlayerName = findViewById(R.id.tvPlayerName)
        tvPlayerLevel = findViewById(R.id.tvPlayerLevel)
        progressLobbyXp = findViewById(R.id.progressLobbyXp)
        tvCoins = findViewById(R.id.tvCoins)
        tvGems = findViewById(R.id.tvGems)

        vpArenas = findViewById(R.id.vpArenas)
        tabClassic = findViewById(R.id.tabClassic)
        tabMurder = findViewById(R.id.tabMurder)
        tabKidnap = findViewById(R.id.tabKidnap)

        tvCollectLabel = findViewById(R.id.tvCollectLabel)
        vCollectDot = findViewById(R.id.vCollectDot)
        tvSpinLabel = findViewById(R.id.tvSpinLabel)
        vSpinDot = findViewById(R.id.vSpinDot)
        tvFreeRewardsLabel = findViewById(R.id.tvFreeRewardsLabel)
        vFreeRewardsDot = findViewById(R.id.vFreeRewardsDot)
    }

    private fun setupArenasCarousel() {
        val arenas = listOf(
            Arena("Free 27-Rummy", R.drawable.arena_practice, "Classic 27", 0, 0, 1, "2-10 Players"),
            Arena("Room 1 (8,000 Max)", R.drawable.arena_kathmandu, "Classic 27", 150, 1, 1, "2-10 Players"),
            Arena("Room 2 (12,000 Max)", R.drawable.arena_pokhara, "Classic 27", 300, 10, 1, "2-10 Players"),
            Arena("Room 3 (15,000 Max)", R.drawable.arena_birgunj, "Classic 27", 1500, 50, 1, "2-10 Players"),
            Arena("Private Code Table", R.drawable.arena_chitwan, "Private", 150, 10, 1, "2-10 Players")
        )

        arenaAdapter = ArenaAdapter(arenas, prefs.level) { arena ->
            soundManager.playClick()
            // The route is chosen from the arena's name and mode text. "Private" opens the
            // create-private action, and names starting "Room 1", "Room 2" or "Room 3" pass
            // category ids 1 to 3. "Free 27-Rummy" matches no branch, so it starts
            // RummyRoomsActivity with no extras. Renaming an arena changes which branch it
            // reaches.
            val intent = Intent(this, RummyRoomsActivity::class.java)
            when {
                arena.modeName == "Private" -> {
                    intent.putExtra(RummyRoomsActivity.EXTRA_INITIAL_ACTION, RummyRoomsActivity.ACTION_CREATE_PRIVATE)
                }
                arena.name.startsWith("Room 1") -> {
                    intent.putExtra(RummyRoomsActivity.EXTRA_CATEGORY_ID, 1L)
                }
                arena.name.startsWith("Room 2") -> {
                    intent.putExtra(RummyRoomsActivity.EXTRA_CATEGORY_ID, 2L)
                }
                arena.name.startsWith("Room 3") -> {
                    intent.putExtra(RummyRoomsActivity.EXTRA_CATEGORY_ID, 3L)
                }
            }
            startActivity(intent)
        }
        vpArenas.adapter = arenaAdapter

        // Keeps up to three pages on each side laid out, so the neighbouring cards shown in the
        // side padding are already bound when they scroll into view.
        vpArenas.offscreenPageLimit = 3

        // Side padding that centers the current card while keeping neighbouring cards visible.
        val pageWidthPx = UiUtils.dpToPx(this, 316)
        val minSidePadding = UiUtils.dpToPx(this, 180)
        // Half of the space left over beside one page, but never less than the minimum. For
        // example, with a 2400 px wide screen, pageWidthPx of 948 and minSidePadding of 540, the
        // padding is (2400 - 948) / 2 = 726, so 726 is used.
        val centerPaddingPx = ((resources.displayMetrics.widthPixels - pageWidthPx) / 2)
            .coerceAtLeast(minSidePadding)

        // The safe cast means that if ViewPager2's first child is not a RecyclerView, the padding
        // and clipping are skipped and the pages fill the full width.
        val innerRecycler = vpArenas.getChildAt(0) as? RecyclerView
        innerRecycler?.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            setPadding(centerPaddingPx, 0, centerPaddingPx, 0)
            // Turning off clipping to padding and clipping children lets the neighbouring pages
            // draw inside the padding rather than being cut off.
            clipToPadding = false
            clipChildren = false
        }

        // Scale down and fade neighbouring pages
        val compositeTransformer = CompositePageTransformer().apply {
            addTransformer { page, position ->
                // position becomes 0 when centered.
                val effectivePos = kotlin.math.abs(position).coerceAtMost(1f)
                // Scale runs from 1.0 at the centre to 0.78 at one page away, and alpha runs from
                // 1.0 down to 0.68. For position -0.5, effectivePos is 0.5, scale is 0.78 + 0.5 ×
                // 0.22 = 0.89 and alpha is 0.68 + 0.5 × 0.32 = 0.84. Pages more than one page away
                // are capped at the minimums.
                val scaleFactor = 0.78f + (1f - effectivePos) * 0.22f
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
                page.alpha = 0.68f + (1f - effectivePos) * 0.32f
            }
        }
        vpArenas.setPageTransformer(compositeTransformer)

        // Start on Room 1
        vpArenas.setCurrentItem(1, false)
    }

    private fun setupModeTabs() {
        renderModeSelection()
        tabClassic.setOnClickListener {
            soundManager.playClick()
            selectedMode = "Classic"
            renderModeSelection()
            startActivity(Intent(this, RummyRoomsActivity::class.java))
        }
        tabMurder.setOnClickListener {
            soundManager.playClick()
            // Opens the rooms screen with no extras, the same as the Classic tab but without
            // changing selectedMode.
            startActivity(Intent(this, RummyRoomsActivity::class.java))
        }
        tabKidnap.setOnClickListener {
            soundManager.playClick()
            val intent = Intent(this, RummyRoomsActivity::class.java)
            intent.putExtra(RummyRoomsActivity.EXTRA_INITIAL_ACTION, RummyRoomsActivity.ACTION_JOIN_CODE)
            startActivity(intent)
        }
    }

    private fun renderModeSelection() {
        // A new drawable is built on each call. Since selectedMode can match at most one mode
        // string, at most one tab receives it and the others have their background cleared.
        val selectedDrawableBg = GradientDrawable().apply {
            setColor(Color.parseColor("#6A1BB2"))
            cornerRadius = UiUtils.dpToPx(this@LobbyActivity, 16).toFloat()
            setStroke(UiUtils.dpToPx(this@LobbyActivity, 1), Color.parseColor("#D4A934"))
        }

        val items = listOf(
            tabClassic to "Classic",
            tabMurder to "Murder",
            tabKidnap to "Kidnap"
        )

        for ((tab, mode) in items) {
            val isActive = selectedMode == mode
            tab.background = if (isActive) selectedDrawableBg else null
            tab.setTextColor(if (isActive) Color.WHITE else Color.parseColor("#AAFFFFFF"))
        }
    }

    private fun setupClickListeners() {
        findViewById<View>(R.id.profileArea).setOnClickListener {
            soundManager.playClick()
            startActivity(Intent(this, ProfileActivity::class.java))
        }

        // One listener object is shared by the two add buttons and the shop nav item, so all three
        // open the same screen.
        val openShop = View.OnClickListener {
            soundManager.playClick()
            startActivity(Intent(this, ShopActivity::class.java))
        }
        findViewById<View>(R.id.btnAddCoins).setOnClickListener(openShop)
        findViewById<View>(R.id.btnAddGems).setOnClickListener(openShop)
        findViewById<View>(R.id.navShop).setOnClickListener(openShop)

        findViewById<View>(R.id.btnRules).setOnClickListener {
            soundManager.playClick()
            RulesDialog().show(supportFragmentManager, "rules_dialog")
        }

        findViewById<View>(R.id.btnSettings).setOnClickListener {
            soundManager.playClick()
            SettingsDialog(soundManager).show(supportFragmentManager, "settings_dialog")
        }

        findViewById<View>(R.id.navMissions).setOnClickListener {
            soundManager.playClick()
            startActivity(Intent(this, MissionsActivity::class.java))
        }

        findViewById<View>(R.id.navCollect).setOnClickListener {
            soundManager.playClick()
            // The date check comes before the in-flight check, so a player who has already claimed
            // gets the toast even while another claim is pending.
            if (!prefs.canClaimDailyCollectToday()) {
                Toast.makeText(this, "Daily Collect already claimed today! Come back tomorrow.", Toast.LENGTH_SHORT).show()
                refreshHeader()
                return@setOnClickListener
            }
            if (rewardRequestInFlight) return@setOnClickListener
            rewardRequestInFlight = true
            // The in-flight flag is cleared before the finishing check inside the callback, so it
            // is reset even when the activity closes during the request.
            ApiClient.claimReward(prefs, "DAILY_COLLECT") { success, message, _ ->
                rewardRequestInFlight = false
                if (isFinishing || isDestroyed) return@claimReward
                if (success) {
                    soundManager.playCoinsReward()
                    refreshHeader()
                    Toast.makeText(this, "Daily Collect: +500 Coins & +2 Gems!", Toast.LENGTH_SHORT).show()
                } else if (message.startsWith("Server unreachable")) {
                    // When the failure message starts with "Server unreachable", the reward is
                    // credited to prefs locally and today's date is stored, so
                    // canClaimDailyCollectToday reports the claim as used.
                    prefs.coins += 500L
                    prefs.gems += 2
                    prefs.lastDailyCollectDate = UserPreferences.todayDateString()
                    soundManager.playCoinsReward()
                    refreshHeader()
                    Toast.makeText(this, "Daily Collect: +500 Coins & +2 Gems!", Toast.LENGTH_SHORT).show()
                } else {
                    refreshHeader()
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }
            }
        }

        findViewById<View>(R.id.navSpinWheel).setOnClickListener {
            soundManager.playClick()
            // The dialog's callback redraws the header after a spin, so the counters and the "Spun
            // Today" label update.
            SpinWheelDialog { refreshHeader() }.show(supportFragmentManager, "spin_wheel")
        }

        findViewById<View>(R.id.navFreeRewards).setOnClickListener {
            soundManager.playClick()
            if (!prefs.canClaimFreeRewardToday()) {
                Toast.makeText(this, "Free Reward already claimed today! Come back tomorrow.", Toast.LENGTH_SHORT).show()
                refreshHeader()
                return@setOnClickListener
            }
            if (rewardRequestInFlight) return@setOnClickListener
            rewardRequestInFlight = true
            ApiClient.claimReward(prefs, "FREE_REWARD") { success, message, _ ->
                rewardRequestInFlight = false
                if (isFinishing || isDestroyed) return@claimReward
                if (success) {
                    soundManager.playCoinsReward()
                    refreshHeader()
                    Toast.makeText(this, "Free Reward: +400 Coins!", Toast.LENGTH_SHORT).show()
                } else if (message.startsWith("Server unreachable")) {
                    // This mirrors the Daily Collect branch, but adds only coins and stamps
                    // lastFreeRewardDate.
                    prefs.coins += 400L
                    prefs.lastFreeRewardDate = UserPreferences.todayDateString()
                    soundManager.playCoinsReward()
                    refreshHeader()
                    Toast.makeText(this, "Free Reward: +400 Coins!", Toast.LENGTH_SHORT).show()
                } else {
                    refreshHeader()
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun refreshHeader() {
        ivProfileAvatar.setImageResource(UiUtils.resolveAvatarRes(this, prefs.avatarIndex))
        // A blank stored name falls back to the fixed string shown here.
        tvPlayerName.text = prefs.playerName.ifBlank { "Guest7416" }
        tvPlayerLevel.text = prefs.level.toString()
        // coerceAtLeast(1) gives the bar a positive maximum even when xpMax is 0 or negative.
        // Progress is clamped into that range, so xp 150 with xpMax 100 shows a full bar, and a
        // negative xp shows an empty one.
        progressLobbyXp.max = prefs.xpMax.coerceAtLeast(1)
        progressLobbyXp.progress = prefs.xp.coerceIn(0, prefs.xpMax.coerceAtLeast(1))

        // The coin counter shows totalPlayablePoints with a " Pts" suffix rather than prefs.coins.
        tvCoins.text = UiUtils.formatNumber(prefs.totalPlayablePoints) + " Pts"
        tvGems.text = UiUtils.formatNumber(prefs.gems)

        // Daily reward status indicators
        val canCollect = prefs.canClaimDailyCollectToday()
        vCollectDot.visibility = if (canCollect) View.VISIBLE else View.GONE
        tvCollectLabel.text = if (canCollect) "Collect" else "Claimed"

        val canSpin = prefs.canSpinWheelToday()
        vSpinDot.visibility = if (canSpin) View.VISIBLE else View.GONE
        tvSpinLabel.text = if (canSpin) "Spin Wheel" else "Spun Today"

        val canClaimFree = prefs.canClaimFreeRewardToday()
        vFreeRewardsDot.visibility = if (canClaimFree) View.VISIBLE else View.GONE
        tvFreeRewardsLabel.text = if (canClaimFree) "Free Rewards" else "Claimed Today"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released here, after the music was already stopped in onPause.
        soundManager.release()
    }
}
