/*
 * Carries one finished match's settlement (stake, pool, commission, winner payout) plus each
 * player's result entry.
 */
package io.marriage.game.engine

data class MatchResultData(
    val matchId: Long,
    val winnerUserId: Long,
    val winnerName: String,
    val betPoints: Long,
    val totalPoolPoints: Long,
    val commissionPoints: Long,
    val winnerPayoutPoints: Long,
    val openJokerRank: String,
    val players: List<MatchResultPlayerData>,
)
