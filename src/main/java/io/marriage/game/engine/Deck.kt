/*
 * Builds a shuffled pool of several decks and hands cards out of it, changing the caller's lists
 * in place. Dealing and stock draws take from the front of the list, and discard draws take from
 * its end. Reshuffling moves every discard except the top one back into the stock.
 */
package io.marriage.game.engine

object Deck {

    private const val HAND_SIZE = 21
    private const val NUM_DECKS = 3

    fun createMarriageDeck(useJokers: Boolean = true): List<Card> {
        val deck = mutableListOf<Card>()
        // Each pass adds one card per suit and rank, tagged with the pass number as deckIndex,
        // plus one joker when enabled.
        for (deckIdx in 0 until NUM_DECKS) {
            for (suit in Suit.entries) {
                for (rank in Rank.entries) {
                    deck.add(Card(suit = suit, rank = rank, deckIndex = deckIdx, isJoker = false))
                }
            }
            if (useJokers) {
                deck.add(Card(suit = Suit.SPADES, rank = Rank.ACE, deckIndex = deckIdx, isJoker = true))
            }
        }
        deck.shuffle()
        return deck
    }

    fun dealHand(deck: MutableList<Card>, count: Int = HAND_SIZE): List<Card> {
        val hand = mutableListOf<Card>()
        // Capped at the cards left, so a short stock gives a short hand rather than failing.
        val toDeal = minOf(count, deck.size)
        repeat(toDeal) { hand.add(deck.removeFirst()) }
        return hand
    }

    fun drawFromStock(deck: MutableList<Card>): Card? {
        return if (deck.isNotEmpty()) deck.removeFirst() else null
    }

    fun drawFromDiscard(discardPile: MutableList<Card>): Card? {
        return if (discardPile.isNotEmpty()) discardPile.removeLast() else null
    }

    fun reshuffleDiscardIntoStock(stock: MutableList<Card>, discardPile: MutableList<Card>): Boolean {
        // With one or no discards there is nothing to recycle, and the top card always stays as
        // the visible discard.
        if (discardPile.size <= 1) return false
        val top = discardPile.removeLast()
        stock.addAll(discardPile)
        discardPile.clear()
        discardPile.add(top)
        stock.shuffle()
        return true
    }
}
