/*
 * Immutable value describing one seat's occupant and counters; equality compares every field.
 */
package io.marriage.game.engine

data class MatchSeatData(
    val seatIndex: Int, val userId: Long, val playerCode: String,
    val displayName: String, val isBot: Boolean, val isGuest: Boolean,
    val status: String, val penaltyPoints: Int, val cardCount: Int, val isTurn: Boolean,
)
