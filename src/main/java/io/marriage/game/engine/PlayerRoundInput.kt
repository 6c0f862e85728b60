package io.marriage.game.engine

data class PlayerRoundInput(
    val playerId: String,
    val name: String,
    val hand: List<Card>,
    val hasSeenMaal: Boolean,
    val isWinner: Boolean
)
