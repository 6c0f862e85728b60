package io.marriage.game.engine

/**
 * totalPoints is meldPointsDelta plus showPenaltyPoints; coinsDelta is totalPoints times the
 * coins per point.
 */
data class PlayerSettlementResult(
    val playerId: String,
    val playerName: String,
    val hasSeenMaal: Boolean,
    val isWinner: Boolean,
    val breakdown: HandScoreBreakdown,
    val meldPointsDelta: Int,
    val showPenaltyPoints: Int,
    val totalPoints: Int,
    val coinsDelta: Long,
    val kidnappedPoints: Int,
    val modeNote: String
)
