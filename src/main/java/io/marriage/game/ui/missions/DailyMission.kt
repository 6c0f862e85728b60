/*
 * Holds one mission row's progress, target, rewards and mutable claimed flag.
 */
package io.marriage.game.ui.missions

data class DailyMission(
    val id: String,
    val title: String,
    val progress: Int,
    val target: Int,
    val rewardCoins: Long,
    val rewardGems: Long,
    var claimed: Boolean = false
)
