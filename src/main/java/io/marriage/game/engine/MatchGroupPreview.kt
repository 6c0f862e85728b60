/*
 * Pairs a group kind label with the cards making up that group.
 */
package io.marriage.game.engine

data class MatchGroupPreview(
    val kind: String,
    val cards: List<RummyCard27>,
)
