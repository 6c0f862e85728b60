/*
 * Shows daily missions and lets the player claim finished ones or jump to the rooms screen for
 * unfinished ones. It first builds five missions from local counters and per-user claim flags. On
 * each resume it asks ApiClient for the profile and replaces the list with the server's missions
 * when any come back. The adapter reads the shared `missions` list itself, so each refresh clears
 * and refills it in place before calling notifyDataSetChanged. Claims go to the server, and only a
 * failure whose message starts with "Server unreachable" falls back to a local, once-per-mission
 * reward.
 */
package io.marriage.game.ui.missions

import android.content.SharedPreferences
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import io.marriage.game.R
import io.marriage.game.engine.ApiClient
import io.marriage.game.engine.MissionSyncItem
import io.marriage.game.engine.SoundManager
import io.marriage.game.engine.UserPreferences
import io.marriage.game.ui.common.UiUtils
import io.marriage.game.ui.rooms.RummyRoomsActivity

class MissionsActivity : AppCompatActivity() {

    private lateinit var prefs: UserPreferences
    private lateinit var soundManager: SoundManager
    /**
     * Assigned in onCreate before loadLocalMissions runs, since both loadLocalMissions and
     * applyServerMissions call notifyDataSetChanged on it.
     */
    private lateinit var adapter: MissionAdapter

    // Mutable list so we can update items in place when server responds
    private val missions = mutableListOf<DailyMission>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_missions)
        UiUtils.applyImmersiveFullscreen(this)

        // Supplies the user id, the mission counters and the coin and gem balances used below.
        prefs = UserPreferences(this)
        soundManager = SoundManager(this)

        findViewById<View>(R.id.btnCloseMissions).setOnClickListener {
            soundManager.playClick()
            finish()
        }

        val rv = findViewById<RecyclerView>(R.id.rvMissions)
        rv.layoutManager = LinearLayoutManager(this)
        // Picks one branch per row state. A completed, unclaimed mission is claimed and an
        // unfinished, unclaimed one opens the rooms screen. A claimed one matches no branch and
        // does nothing.
        adapter = MissionAdapter(missions) { mission ->
            when {
                // Example: progress 1, target 1, claimed false takes this branch, while progress 0
                // of 1 falls to the next one.
                mission.progress >= mission.target && !mission.claimed -> {
                    // Try server claim first
                    ApiClient.claimMission(prefs, mission.id) { success, msg, serverMissions ->
                        if (isFinishing || isDestroyed) return@claimMission
                        // The toast amounts come from the tapped row, not from the server's reply.
                        if (success) {
                            // Server confirmed: use updated missions list from response
                            soundManager.playCoinsReward()
                            Toast.makeText(
                                this,
                                "Claimed +${mission.rewardCoins} Coins & +${mission.rewardGems} Gems!",
                                Toast.LENGTH_SHORT
                            ).show()
                            // An empty server list still counts as success, so only the tapped
                            // item is flipped to claimed and the other rows keep their current
                            // values.
                            if (serverMissions.isNotEmpty()) {
                                applyServerMissions(serverMissions)
                            } else {
                                mission.claimed = true
                                adapter.notifyDataSetChanged()
                            }
                        } else if (msg.startsWith("Server unreachable")) {
                            // Offline fallback: grant local reward once and persist claim flag locally
                            val claimedPrefs = getClaimedPrefs()
                            // A stored flag means this mission was already rewarded offline, so it
                            // is only shown as claimed and no coins or gems are added again.
                            if (claimedPrefs.getBoolean(mission.id, false)) {
                                mission.claimed = true
                                adapter.notifyDataSetChanged()
                                return@claimMission
                            }
                            mission.claimed = true
                            // The flag is written before the balances are raised and is keyed by
                            // mission id in the per-user file, so a second offline tap on the same
                            // id takes the early return above.
                            claimedPrefs.edit().putBoolean(mission.id, true).apply()
                            prefs.coins += mission.rewardCoins
                            prefs.gems += mission.rewardGems
                            soundManager.playCoinsReward()
                            adapter.notifyDataSetChanged()
                        } else {
                            // Any other failure shows the returned message and leaves the mission
                            // unclaimed, so the Claim button stays active.
                            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                // Reached only when progress is below target. The activity finishes after starting
                // the rooms screen, so it is not left on the back stack behind it.
                !mission.claimed -> {
                    soundManager.playClick()
                    startActivity(Intent(this, RummyRoomsActivity::class.java))
                    finish()
                }
            }
        }
        rv.adapter = adapter

        // Load local state immediately so the UI is never blank
        loadLocalMissions()
    }

    override fun onResume() {
        super.onResume()
        UiUtils.applyImmersiveFullscreen(this)
        // Always re-sync from server so progress and claimed state are up to date.
        ApiClient.fetchUserProfile(prefs) { success, _, serverMissions ->
            if (!success || isFinishing || isDestroyed) return@fetchUserProfile
            // A failed fetch returns early and keeps whatever list is showing. A successful fetch
            // with no missions rebuilds the local list, which also picks up counters changed since
            // onCreate.
            if (serverMissions.isNotEmpty()) {
                applyServerMissions(serverMissions)
            } else {
                loadLocalMissions()
            }
        }
    }

    // ------------------------------------------------------------------
    // Helper: SharedPreferences file that holds locally-granted claims
    // ------------------------------------------------------------------
    private fun getClaimedPrefs(): SharedPreferences =
        getSharedPreferences("missions_claimed_u_${prefs.userId}", MODE_PRIVATE)

    // ------------------------------------------------------------------
    // Load from local UserPreferences progress + locally-saved claim flags
    // ------------------------------------------------------------------
    private fun loadLocalMissions() {
        // The claim file name includes prefs.userId, so flags saved for one user never mark
        // another user's missions as claimed.
        val claimedPrefs = getClaimedPrefs()
        missions.clear()
        // Each local mission has target 1 and progress capped at 1, so 3 wins shows 1/1. For
        // double_tunella the tunella count is halved with integer division first: 1 tunella gives
        // 0/1, and 2 or 3 give 1/1.
        missions.addAll(
            listOf(
                DailyMission("win_1",          "Win 1 game",               prefs.missionWinsCount.coerceAtMost(1),        1,  200L,  1L, claimedPrefs.getBoolean("win_1",          false)),
                DailyMission("declare_1",       "Declare 1 game",           prefs.missionDeclaresCount.coerceAtMost(1),    1,  500L,  1L, claimedPrefs.getBoolean("declare_1",       false)),
                DailyMission("dublee_1",        "Declare 1 game with dublee",prefs.missionDubleesCount.coerceAtMost(1),    1,  500L,  1L, claimedPrefs.getBoolean("dublee_1",        false)),
                DailyMission("tunella_1",       "Get 1 tunella",            prefs.missionTunellasCount.coerceAtMost(1),    1,  500L,  1L, claimedPrefs.getBoolean("tunella_1",       false)),
                DailyMission("double_tunella",  "Get first double tunella", (prefs.missionTunellasCount / 2).coerceAtMost(1), 1, 500L, 5L, claimedPrefs.getBoolean("double_tunella",  false))
            )
        )
        adapter.notifyDataSetChanged()
    }

    // ------------------------------------------------------------------
    // Apply server-provided mission list
    // ------------------------------------------------------------------
    private fun applyServerMissions(serverMissions: List<MissionSyncItem>) {
        missions.clear()
        // Server values fully replace the local ones, including claim flags, and locally saved
        // offline claims are not read here. Target is raised to at least 1, so the bar maximum and
        // the completeness check in bind never see zero. For example, target 0 with progress 0
        // becomes 0/1 and shows as in progress.
        missions.addAll(serverMissions.map { m ->
            DailyMission(
                id          = m.missionId,
                title       = m.title,
                progress    = m.progress,
                target      = m.target.coerceAtLeast(1),
                rewardCoins = m.rewardCoins,
                rewardGems  = m.rewardGems,
                claimed     = m.claimed
            )
        })
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the sound player created in onCreate.
        soundManager.release()
    }

    /**
     * Keeps the list reference it was given, so it always shows the activity's current `missions`
     * contents.
     */
    private class MissionAdapter(
        private val items: List<DailyMission>,
        private val onAction: (DailyMission) -> Unit
    ) : RecyclerView.Adapter<MissionAdapter.MissionHolder>() {

        inner class MissionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val tvTitle: TextView       = itemView.findViewById(R.id.tvMissionTitle)
            private val progressBar: ProgressBar = itemView.findViewById(R.id.progressMission)
            private val tvProgress: TextView    = itemView.findViewById(R.id.tvMissionProgress)
            private val tvCoins: TextView       = itemView.findViewById(R.id.tvMissionCoins)
            private val tvGems: TextView        = itemView.findViewById(R.id.tvMissionGems)
            private val btnAction: MaterialButton = itemView.findViewById(R.id.btnMissionAction)

            fun bind(item: DailyMission) {
                tvTitle.text    = item.title
                progressBar.max = item.target
                // The bar clamps progress to 0..target, while the text below shows the raw value,
                // for example 3/1 if the server reports progress past the target.
                progressBar.progress = item.progress.coerceIn(0, item.target)
                tvProgress.text = "${item.progress}/${item.target}"
                tvCoins.text    = item.rewardCoins.toString()
                tvGems.text     = item.rewardGems.toString()

                // Claimed is tested before completeness, so a finished and claimed mission shows
                // the disabled state rather than Claim.
                val isComplete = item.progress >= item.target

                when {
                    item.claimed -> {
                        // Already claimed: disabled grey "Claimed" button
                        btnAction.text      = "Claimed"
                        btnAction.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#616161"))
                        btnAction.isEnabled = false
                    }
                    isComplete -> {
                        // Completed: green "Claim" button
                        btnAction.text             = "Claim"
                        btnAction.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#1BA751"))
                        btnAction.isEnabled        = true
                    }
                    else -> {
                        // In progress: Go button to navigate to rooms
                        btnAction.text      = "Go"
                        btnAction.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#09689E"))
                        btnAction.isEnabled = true
                    }
                }
                // The listener is set again on every bind because holders are reused for different
                // rows. It captures this row's item, the same object the activity mutates when
                // claiming.
                btnAction.setOnClickListener { onAction(item) }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MissionHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mission, parent, false)
            return MissionHolder(view)
        }

        override fun onBindViewHolder(holder: MissionHolder, position: Int) {
            // Position indexes straight into the shared list, which only changes together with a
            // full notifyDataSetChanged.
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size
    }
}
