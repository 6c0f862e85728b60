package io.marriage.game.engine

data class MissionSyncItem(
    val missionId: String,
    val title: String,
    val progress: Int,
    val target: Int,
    val rewardCoins: Long,
    val rewardGems: Long,
    val claimed: Boolean
)
