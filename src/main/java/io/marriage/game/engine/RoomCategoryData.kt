package io.marriage.game.engine

data class RoomCategoryData(
    val id: Long,
    val code: String,
    val name: String,
    val minBet: Long,
    val maxBet: Long,
    val maxStake: Long,
    val walletMultiplier: Int,
    val description: String
)
