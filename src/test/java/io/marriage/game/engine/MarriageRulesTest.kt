/*
 * Exercises the Marriage rule checks. These cover finding pure sequences, tunellas and dublees,
 * unlocking the maal, and deciding whether a 21- or 22-card hand can declare a show and which card
 * to throw. They also cover scoring a hand's maal points and deadwood, and settling a round in
 * Classic, Murder and Kidnap modes. The settlement tests share a three-player table with 5H as
 * maal. Only each player's seen flag and whether the first player declared change between cases,
 * so the results can be traced by hand from the maal and deadwood noted on the table.
 */
package io.marriage.game.engine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MarriageRulesTest {

    // Seven groups with four pure ones, 9C (tiplu) and a printed joker as wildcards.
    private val winning21 = "AS 2S 3S 4H 5H 6H 10D JD QD KC KS KH 7D 7S 7C 2H 3H 9C 8D 8H JK"
    private val maal = card("9C")

    @Test
    fun pureSequencesTakeTheAceLowOrHighButNeverWrap() {
        assertEquals(listOf(cards("AH 2H 3H")), MarriageRules.findPureSequences(cards("AH 2H 3H")))
        assertEquals(listOf(cards("QS KS AS")), MarriageRules.findPureSequences(cards("QS KS AS")))
        // K-A-2 would wrap past the ace, so no sequence forms.
        assertTrue(MarriageRules.findPureSequences(cards("KS AS 2S")).isEmpty())
        // A single ace with Q-K and 2-3-4 goes to Q-K-A, so both sequences form.
        assertEquals(listOf(cards("QD KD AD"), cards("2D 3D 4D")), MarriageRules.findPureSequences(cards("AD 2D 3D 4D QD KD")))
        // A run ending in a king takes the leftover ace.
        assertEquals(listOf(cards("10C JC QC KC AC")), MarriageRules.findPureSequences(cards("10C JC QC KC AC")))
        // Second copies form a second sequence; six cards in one run count twice.
        assertEquals(2, MarriageRules.findPureSequences(cards("5H 6H 7H 5H.1 6H.1 7H.1")).size)
        // 5H to 10H count as two runs of three.
        assertEquals(2, MarriageRules.countValidPureSequencesAndTunellas(cards("5H 6H 7H 8H 9H 10H")))
        // Ten to ace is one five-card run, so it counts once.
        assertEquals(1, MarriageRules.countValidPureSequencesAndTunellas(cards("10C JC QC KC AC")))
    }

    @Test
    fun tunellasDubleesAndMaalUnlock() {
        val hand = cards("7S 7S.1 7S.2 9H 9H.1 JK JK.1 JK.2")
        // Three copies of 7S make the only tunella: 9H appears twice, and jokers do not form one.
        assertEquals(listOf(cards("7S 7S.1 7S.2")), MarriageRules.findTunellas(hand))
        // The tunella also counts as one dublee; jokers never pair.
        assertEquals(listOf(cards("7S 7S.1"), cards("9H 9H.1")), MarriageRules.findDublees(hand))

        val threeTunellas = cards("7S 7S.1 7S.2 9H 9H.1 9H.2 2D 2D.1 2D.2")
        // Three tunellas allow a peek at the maal; dropping the first leaves two, and the check
        // fails.
        assertTrue(MarriageRules.canPeekMaal(threeTunellas))
        assertFalse(MarriageRules.canPeekMaal(threeTunellas.drop(3)))
        val sevenDublees = cards("2S 2S.1 4D 4D.1 6C 6C.1 8H 8H.1 10S 10S.1 QD QD.1 KC KC.1")
        // Seven dublees let the player see the maal; dropping one pair leaves six, and the check
        // fails.
        assertTrue(MarriageRules.canSeeMaal(sevenDublees))
        assertFalse(MarriageRules.canSeeMaal(sevenDublees.drop(2)))
    }

    @Test
    fun canDeclareShowOn21And22Cards() {
        assertTrue(MarriageRules.canDeclareShow(cards(winning21), maal))
        // Only two pure groups: every group is still complete, but three pure ones are required.
        assertFalse(MarriageRules.canDeclareShow(cards(winning21.replace("10D JD QD", "10D 10S 10H")), maal))
        // With one card removed, the 20-card hand no longer qualifies.
        assertFalse(MarriageRules.canDeclareShow(cards(winning21).drop(1), maal))

        val hand22 = cards("$winning21 4C")
        assertTrue(MarriageRules.canDeclareShow(hand22, maal))
        // Once the 21 winning cards are grouped, only 4C is left over, so it is the card to throw.
        assertEquals(card("4C"), MarriageRules.findWinningDiscard(hand22, maal))
        // A 21-card hand has nothing to throw, so no winning discard is returned.
        assertNull(MarriageRules.findWinningDiscard(cards(winning21), maal))
        val losing22 = cards(winning21.replace("10D JD QD", "10D 10S 10H") + " 4C")
        assertFalse(MarriageRules.canDeclareShow(losing22, maal))
        // When no throw leaves a winning hand, the result is null rather than some card.
        assertNull(MarriageRules.findWinningDiscard(losing22, maal))
    }

    @Test
    fun eightDubleesWinAtAnySizeAndDiscardASingle() {
        val pairs = "2S 2S.1 4D 4D.1 6C 6C.1 8H 8H.1 10S 10S.1 QD QD.1 KC KC.1 AH AH.1"
        // Eight pairs win without a maal, even at 16 cards.
        assertTrue(MarriageRules.canDeclareShow(cards(pairs), null))
        // Dropping a paired card leaves seven dublees, so the first single is the discard.
        assertEquals(card("5S"), MarriageRules.findWinningDiscard(cards("$pairs 5S 9D JC 3H 7C QS"), null))
    }

    @Test
    fun scoreHandDetailedCountsMaalCardsMarriageAndDeadwood() {
        val maal5H = card("5H")
        val hand = cards("5H 6H 4H 5D 5S JK KC 9S")
        val s = MarriageRules.scoreHandDetailed(hand, maal5H)
        // The hand holds one tiplu, one poplu and one jheplu, which sets hasMarriage.
        assertEquals(listOf(1, 1, 1, 2, 1), listOf(s.tipluCount, s.popluCount, s.jhepluCount, s.alterCount, s.ordinaryJokerCount))
        assertEquals(19, s.maalPoints)
        assertTrue(s.hasMarriage)
        // The total is maal points 19 plus the marriage bonus of 10, giving 29; minus deadwood 19,
        // that leaves net 10.
        assertEquals(29, s.totalPositivePoints)
        assertEquals(1, s.pureSequenceCount)
        assertEquals(19, s.deadwoodPoints)
        assertEquals(10, s.netPoints)
        assertTrue("Marriage Bonus (+10)" in s.breakdownLines)

        // Without alter points the joker and the alter-suit card score as ordinary jokers.
        val noAlter = MarriageRules.scoreHandDetailed(hand, maal5H, useAlterPoints = false)
        // Moving the two alter cards to ordinary jokers lowers maal points from 19 to 13; with the
        // same bonus and deadwood, net falls to 13 + 10 − 19 = 4.
        assertEquals(listOf(0, 3, 13, 4), listOf(noAlter.alterCount, noAlter.ordinaryJokerCount, noAlter.maalPoints, noAlter.netPoints))

        // Poplu and jheplu wrap around the king and the ace.
        assertTrue(MarriageRules.isPoplu(card("AH"), card("KH")))
        assertTrue(MarriageRules.isJheplu(card("KH"), card("AH")))

        val tunellas = cards("7S 7S.1 7S.2 9H 9H.1 9H.2 2D 2D.1 2D.2")
        // One, two and three tunellas score 5, 15 and 20 points.
        assertEquals(listOf(5, 15, 20), listOf(3, 6, 9).map { MarriageRules.scoreHandDetailed(tunellas.take(it), null).tunellaPoints })
        assertTrue("Double Tunella (+20)" in MarriageRules.scoreHandDetailed(tunellas, null).breakdownLines)
    }

    /**
     * The id also serves as the display name, and winner defaults to false.
     */
    private fun input(id: String, hand: String, seen: Boolean, winner: Boolean = false) =
        PlayerRoundInput(id, id, cards(hand), seen, winner)

    // Maal 5H: A holds the tiplu (+3, deadwood 10), B an alter (+5, deadwood 2), C a joker and the
    // poplu (+7, deadwood 0).
    private fun table(seenA: Boolean, seenB: Boolean, seenC: Boolean, aWins: Boolean) = listOf(
        input("A", "5H KC", seenA, aWins),
        input("B", "5D 2C", seenB),
        input("C", "JK 6H", seenC)
    )

    /**
     * The maal is always 5H. The mode is passed as text, which the Murder and Kidnap tests show is
     * matched without regard to case or surrounding spaces.
     */
    private fun settle(players: List<PlayerRoundInput>, mode: String, dublee: Boolean = false) =
        MarriageRules.calculateSettlement(players, card("5H"), modeName = mode, isDubleeWin = dublee)

    @Test
    fun classicSettlementWithAndWithoutDeclaredWinner() {
        val declared = settle(table(true, true, false, aWins = true), "Classic")
        // These match each maal times three minus the table's 15 (−6, 0, 6), with the seen loser
        // paying 3 and the unseen one paying 10 to the winner.
        assertEquals(listOf(7, -3, -4), declared.map { it.totalPoints })
        // At this table's default rate, each point is worth 10 coins.
        assertEquals(listOf(70L, -30L, -40L), declared.map { it.coinsDelta })
        assertEquals(listOf(true, false, false), declared.map { it.isWinner })

        // No show: the lowest deadwood (C) wins and nobody pays a show penalty.
        val deckDraw = settle(table(true, true, false, aWins = false), "Classic")
        // Without a show, the result is just maal times three minus 15 for each player.
        assertEquals(listOf(-6, 0, 6), deckDraw.map { it.totalPoints })
        assertEquals(listOf("", "", "Deck Draw"), deckDraw.map { it.modeNote })
        assertEquals(listOf(false, false, true), deckDraw.map { it.isWinner })

        val dublee = settle(table(true, true, false, aWins = true), "Classic", dublee = true)
        // A dublee win makes each loser pay 5 more than a plain win, so the winner gains 10 more.
        assertEquals(listOf(17, -8, -9), dublee.map { it.totalPoints })
        assertEquals("Dublee Win", dublee[0].modeNote)
        // An empty table settles to an empty list.
        assertTrue(MarriageRules.calculateSettlement(emptyList(), null).isEmpty())
    }

    @Test
    fun murderWipesUnseenLosersButNotTheWinner() {
        val declared = settle(table(false, true, false, aWins = true), "Murder")
        // The unseen loser's 7 is wiped, so the total is 8: A gets 1 + 3 + 10 = 14, B gets 7 − 3 =
        // 4, and C gets −8 − 10 = −18.
        assertEquals(listOf(14, 4, -18), declared.map { it.totalPoints })
        assertEquals(listOf("", "", "Murdered"), declared.map { it.modeNote })

        val deckDraw = settle(table(false, true, false, aWins = false), "murder")
        // A is unseen and loses its 3, leaving a total of 12: A gets −12, B gets 15 − 12 = 3, and
        // the unseen winner C keeps its maal, getting 21 − 12 = 9.
        assertEquals(listOf(-12, 3, 9), deckDraw.map { it.totalPoints })
        assertEquals(listOf("Murdered", "", "Deck Draw"), deckDraw.map { it.modeNote })
    }

    @Test
    fun kidnapMovesUnseenPointsToTheWinner() {
        val declared = settle(table(true, false, true, aWins = true), "Kidnap")
        // B's unseen 5 moves to A, giving maal 8, 0 and 7 out of 15: A gets 9 + 13 = 22, B gets
        // −15 − 10 = −25, and C gets 6 − 3 = 3.
        assertEquals(listOf(22, -25, 3), declared.map { it.totalPoints })
        assertEquals(listOf(5, 0, 0), declared.map { it.kidnappedPoints })
        assertEquals(listOf("Kidnapped +5", "Kidnapped", ""), declared.map { it.modeNote })

        val deckDraw = settle(table(false, false, true, aWins = false), " KIDNAP ")
        assertEquals(listOf(-15, -15, 30), deckDraw.map { it.totalPoints })
        // Both unseen players' maal (3 + 5 = 8) goes to C, so C holds all 15: C gets 45 − 15 = 30,
        // and the other two get −15 each.
        assertEquals(8, deckDraw[2].kidnappedPoints)
        assertEquals("Deck Draw \u00b7 Kidnapped +8", deckDraw[2].modeNote)
    }
}
