/*
 * Records one player's match outcome: bot and winner flags, penalties, and stake change.
 */
package io.marriage.game.engine

data class MatchResultPlayerData(
    val userId: Long,
    val name: String,
    val isBot: Boolean,
    val isWinner: Boolean,
    val invalidDeclaration: Boolean,
    val rawUnmatchedPoints: Int,
    val penaltyPoints: Int,
    val stakeDelta: Long,
)
