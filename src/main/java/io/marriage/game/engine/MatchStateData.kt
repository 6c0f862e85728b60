/*
 * Read-only snapshot of one match: room and deal settings, turn position, pile sizes, the viewer's
 * hand with grouping hints, and seat details held as MatchSeatData values.
 */
package io.marriage.game.engine

/**
 * Only topDiscard and result are nullable, so code reading them must handle absence; equality also
 * compares list contents.
 */
data class MatchStateData(
    val matchId: Long, val roomId: Long, val roomCode: String, val roomType: String,
    val betPoints: Long, val deckCount: Int, val cardsPerPlayer: Int,
    val requiredPureSequences: Int, val openJokerRank: String, val openJokerRankInt: Int,
    val status: String, val currentTurnSeat: Int, val turnPhase: String, val seqNo: Int,
    val drawPileCount: Int, val discardPileCount: Int, val topDiscard: RummyCard27?,
    val myHand: List<RummyCard27>, val declarationEligible: Boolean, val pureSequenceCount: Int,
    val declarationHint: String, val suggestedGroups: List<MatchGroupPreview>,
    val unmatchedCards: List<RummyCard27>, val seats: List<MatchSeatData>,
    val lastMoveDetail: String, val result: MatchResultData?,
)
