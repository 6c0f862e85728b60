/*
 * Checks the 27-card Rummy helpers. These classify a meld for a given open-joker rank, give the
 * deck count and wallet balance a table needs, and pick the hint text for a count of valid
 * sequences. They also map the server's card JSON to the UI's Card. Groups are built from short
 * rank-and-suit strings by the local helper, with the open joker at rank 4 unless a test says
 * otherwise.
 */
package io.marriage.game.engine

import io.marriage.game.engine.Rummy27Engine.GroupKind
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Rummy27EngineTest {

    // "5H 12S 1D": server ranks 1..13 and suit initials.
    private fun group(text: String): List<RummyCard27> = text.split(" ").mapIndexed { i, t ->
        val suit = mapOf('H' to "HEART", 'S' to "SPADE", 'D' to "DIAMOND", 'C' to "CLUB").getValue(t.last())
        // Only suit and rank vary; the id is the card's position in the text, so every card in a
        // group is distinct.
        RummyCard27("c$i", suit, "", t.dropLast(1).toInt(), "", "", 0, false)
    }

    private fun kind(text: String, openJoker: Int = 4) = Rummy27Engine.classifyGroup(group(text), openJoker)

    @Test
    fun classifyGroupPureImpureSetAndInvalid() {
        assertEquals(GroupKind.PURE_SEQUENCE, kind("5H 6H 7H"))
        // Order does not matter: J, Q, K and A of hearts make a run with the ace high.
        assertEquals(GroupKind.PURE_SEQUENCE, kind("12H 13H 1H 11H"))
        // K-A-2 wraps past the ace and is refused.
        assertEquals(GroupKind.INVALID, kind("13H 1H 2H"))
        // A natural open-joker-rank card inside a run makes it impure.
        assertEquals(GroupKind.IMPURE_SEQUENCE, kind("3H 4H 5H"))
        // The wildcard 4S fills the gap at 6 between 5H and 7H.
        assertEquals(GroupKind.IMPURE_SEQUENCE, kind("5H 7H 4S"))
        // The 4C stands in for the king between the queen and ace of diamonds.
        assertEquals(GroupKind.IMPURE_SEQUENCE, kind("12D 1D 4C"))
        // Three 4s are all wildcards, and the group still counts as an impure sequence.
        assertEquals(GroupKind.IMPURE_SEQUENCE, kind("4S 4H 4D"))
        // One wildcard cannot fill the three ranks between 5 and 9.
        assertEquals(GroupKind.INVALID, kind("5H 9H 4S"))
        assertEquals(GroupKind.SET, kind("9H 9S 9D"))
        // A wildcard completes a set of 9s.
        assertEquals(GroupKind.SET, kind("9H 9S 4C"))
        // A set may not repeat a suit, so two 9H make it invalid.
        assertEquals(GroupKind.INVALID, kind("9H 9H 9S"))
        // Groups of two and of five are refused, even when the cards run in order.
        assertEquals(GroupKind.INVALID, kind("5H 6H"))
        assertEquals(GroupKind.INVALID, kind("5H 6H 7H 8H 9H"))
    }

    @Test
    fun deckCountWalletAndHints() {
        assertEquals(listOf(2, 2, 3, 6, 6), listOf(1, 2, 4, 10, 15).map { Rummy27Engine.requiredDeckCount(it) })
        // Ten players need 1500 by default and 2000 with 200 passed; zero or negative counts need
        // nothing.
        assertEquals(1500L, Rummy27Engine.requiredWalletBalance(10))
        assertEquals(2000L, Rummy27Engine.requiredWalletBalance(10, 200))
        assertEquals(0L, Rummy27Engine.requiredWalletBalance(0))
        assertEquals(0L, Rummy27Engine.requiredWalletBalance(-5))

        assertTrue(Rummy27Engine.contextualHint(3, usesOpenJoker = true, allValid = true).startsWith("Three Rummy sequences"))
        // With two valid sequences and the open joker in use, the hint is the order warning rather
        // than the compulsory-count message.
        assertEquals("Complete the required Rummy sequences before using the open joker.", Rummy27Engine.contextualHint(2, true, true))
        assertEquals("Four valid Rummy sequences are compulsory.", Rummy27Engine.contextualHint(0, false, true))
        assertEquals("Ready to declare 27-Card Rummy!", Rummy27Engine.contextualHint(4, true, true))
        assertTrue(Rummy27Engine.contextualHint(5, false, false).startsWith("Invalid declaration"))
    }

    @Test
    fun serverCardsMapToUiCards() {
        // Server rank 0 is the ace, and the square suit maps to diamonds, keeping deckIndex 2.
        val ace = RummyCard27.fromJson(JSONObject("""{"id":"x1","suit":"square","rank":0,"deckIndex":2}"""))
        assertEquals("A", ace.rankLabel)
        assertTrue(Rummy27Engine.isSquareSuit(ace.suit))
        assertFalse(Rummy27Engine.isSquareSuit("HEART"))
        assertEquals(Card(Suit.DIAMONDS, Rank.ACE, 2, false), ace.toUiCard())
        // Missing id and deckIndex still parse, here to a plain king of clubs.
        assertEquals(Card(Suit.CLUBS, Rank.KING), RummyCard27.fromJson(JSONObject("""{"suit":"CLUB","rank":13}""")).toUiCard())
        // An open-joker-rank card stays a wildcard on the table.
        assertEquals(Card(Suit.HEARTS, Rank.FOUR, 0, true), RummyCard27.fromJson(JSONObject("""{"suit":"HEART","rank":4,"isWildcard":true}""")).toUiCard())
    }
}
