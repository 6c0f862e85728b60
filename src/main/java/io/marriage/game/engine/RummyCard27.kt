/*
 * Holds one card as read from JSON and converts it to the UI Card type. fromJson fills missing
 * fields with defaults and clamps the rank, while toUiCard maps the suit name and rank onto the
 * Suit and Rank enums.
 */
package io.marriage.game.engine

import org.json.JSONObject

data class RummyCard27(
    val id: String,
    val suit: String,
    val suitSymbol: String,
    val rank: Int,
    val rankLabel: String,
    val label: String,
    val deckIndex: Int,
    val isWildcard: Boolean,
) {
    fun toUiCard(): Card {
        // Singular names, plural names and the SQUARE alias each map to one suit; any unknown name
        // becomes spades.
        val mappedSuit = when (suit.uppercase()) {
            "SPADE", "SPADES" -> Suit.SPADES
            "HEART", "HEARTS" -> Suit.HEARTS
            "DIAMOND", "DIAMONDS", "SQUARE" -> Suit.DIAMONDS
            "CLUB", "CLUBS" -> Suit.CLUBS
            else -> Suit.SPADES
        }
        // Rank 1..13 becomes index 0..12 into Rank.entries, clamped, with ACE used if that index
        // is absent.
        val mappedRank = Rank.entries.getOrElse((rank - 1).coerceIn(0, 12)) { Rank.ACE }
        return Card(
            suit = mappedSuit,
            rank = mappedRank,
            deckIndex = deckIndex,
            isJoker = isWildcard,
        )
    }

    companion object {
        fun fromJson(o: JSONObject): RummyCard27 {
            // Rank defaults to 1 and is clamped to 1..13, so 0 becomes 1 and 20 becomes 13.
            val rankValue = o.optInt("rank", 1).coerceIn(1, 13)
            val suitStr = o.optString("suit", "SPADE").uppercase()
            // Only the singular names get their own symbol. Any other suit string, plural ones
            // included, falls back to ♠ unless the JSON supplies suitSymbol.
            val suitSymbolStr = when (suitStr) {
                "SPADE" -> "♠"
                "HEART" -> "♥"
                "DIAMOND" -> "♦"
                "CLUB" -> "♣"
                else -> "♠"
            }
            val symbol = o.optString("suitSymbol", suitSymbolStr)
            val rLabel = o.optString("rankLabel", when(rankValue) {
                1 -> "A"
                11 -> "J"
                12 -> "Q"
                13 -> "K"
                else -> rankValue.toString()
            })
            return RummyCard27(
                id = o.optString("id", o.optString("cardId", "")),
                suit = suitStr,
                suitSymbol = symbol,
                rank = rankValue,
                rankLabel = rLabel,
                label = o.optString("label", rLabel + symbol),
                deckIndex = o.optInt("deckIndex", 0),
                isWildcard = o.optBoolean("isWildcard", false),
            )
        }
    }
}
