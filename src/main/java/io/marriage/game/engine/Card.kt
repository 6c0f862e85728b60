/*
 * Describes one playing card, with deckIndex telling apart equal cards from different decks. Its
 * points, labels and drawable names are derived from rank and suit, and a joker overrides all of
 * them.
 */
package io.marriage.game.engine

data class Card(
    val suit: Suit = Suit.SPADES,
    val rank: Rank = Rank.ACE,
    val deckIndex: Int = 0,
    val isJoker: Boolean = false
) {
    /**
     * Aces score 1, number cards their face value, ten and face cards 10, and jokers 0.
     */
    val pointValue: Int
        get() = if (isJoker) 0 else when (rank) {
            Rank.ACE -> 1
            Rank.TWO -> 2
            Rank.THREE -> 3
            Rank.FOUR -> 4
            Rank.FIVE -> 5
            Rank.SIX -> 6
            Rank.SEVEN -> 7
            Rank.EIGHT -> 8
            Rank.NINE -> 9
            Rank.TEN, Rank.JACK, Rank.QUEEN, Rank.KING -> 10
        }

    val displayRank: String
        get() = if (isJoker) "JOKER" else when (rank) {
            Rank.ACE -> "A"
            Rank.TWO -> "2"
            Rank.THREE -> "3"
            Rank.FOUR -> "4"
            Rank.FIVE -> "5"
            Rank.SIX -> "6"
            Rank.SEVEN -> "7"
            Rank.EIGHT -> "8"
            Rank.NINE -> "9"
            Rank.TEN -> "10"
            Rank.JACK -> "J"
            Rank.QUEEN -> "Q"
            Rank.KING -> "K"
        }

    val suitDrawableRes: String
        get() = if (isJoker) "card_joker" else when (suit) {
            Suit.SPADES -> "suit_spades"
            Suit.HEARTS -> "suit_hearts"
            Suit.CLUBS -> "suit_clubs"
            Suit.DIAMONDS -> "suit_diamonds"
        }

    val cardDrawableName: String
        get() = if (isJoker) "card_joker" else "card_${suit.name.lowercase()}_${rank.index}"

    fun isRed(): Boolean = !isJoker && (suit == Suit.HEARTS || suit == Suit.DIAMONDS)

    override fun toString(): String {
        // Uses the first letter of the suit name, so the queen of hearts prints QH and the ten of
        // spades 10S.
        return if (isJoker) "JOKER" else "$displayRank${suit.name[0]}"
    }
}
