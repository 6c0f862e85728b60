/*
 * Checks the deck builder and the stock and discard helpers. It covers the size and joker count of
 * the three-deck game, dealing from the front of the stock, and drawing from the back of the
 * discard pile. It also covers reshuffling every discard but the top one into the stock.
 */
package io.marriage.game.engine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DeckTest {

    @Test
    fun createsThreeDecksWithOptionalJokers() {
        val deck = Deck.createMarriageDeck()
        // Three 52-card decks plus three jokers give 159, and the set size shows that no two cards
        // compare equal.
        assertEquals(159, deck.size)
        assertEquals(3, deck.count { it.isJoker })
        assertEquals(159, deck.toSet().size)
        assertEquals(156, Deck.createMarriageDeck(useJokers = false).size)
    }

    @Test
    fun dealsAndDrawsFromTheRightEnds() {
        val stock = Deck.createMarriageDeck().toMutableList()
        val top = stock.first()
        val hand = Deck.dealHand(stock)
        assertEquals(21, hand.size)
        // dealHand takes cards from the front of the stock.
        assertEquals(top, hand.first())
        // 159 minus the 21 dealt leaves 138.
        assertEquals(138, stock.size)
        // A short stock deals what is left, then draws give null.
        assertEquals(138, Deck.dealHand(stock, 200).size)
        assertNull(Deck.drawFromStock(stock))

        val discard = cards("2S 3S 4S").toMutableList()
        // The last element of the list is the top of the discard pile.
        assertEquals(card("4S"), Deck.drawFromDiscard(discard))
        assertEquals(2, discard.size)
        assertNull(Deck.drawFromDiscard(mutableListOf()))
    }

    @Test
    fun reshuffleKeepsTheTopDiscard() {
        val stock = mutableListOf<Card>()
        val single = cards("9H").toMutableList()
        // A lone discard is left alone, because it has to stay as the top card.
        assertFalse(Deck.reshuffleDiscardIntoStock(stock, single))
        assertEquals(1, single.size)

        val discard = cards("2S 3S 4S 5S").toMutableList()
        assertTrue(Deck.reshuffleDiscardIntoStock(stock, discard))
        // Only the newest discard stays on the pile; the other three move to the stock in any
        // order.
        assertEquals(listOf(card("5S")), discard)
        assertEquals(3, stock.size)
        assertEquals(cards("2S 3S 4S").toSet(), stock.toSet())
    }
}
