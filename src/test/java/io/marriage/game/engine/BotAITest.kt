/*
 * Checks the bot's draw and discard choices, and the delayed versions that report a decision
 * through a callback. For a draw, each case passes a hand, an optional top discard and a maal
 * card, then compares the returned source and reason. For a discard, each case checks which card
 * the bot drops, and that an empty hand fails. The delayed test moves the main looper forward by
 * MAX_THINK_MS so the callback runs. It also shows that cancelPending drops a decision that is
 * still queued.
 */
package io.marriage.game.engine

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BotAITest {

    /**
     * Maal shared by the draw helper; with it, a 2C from another deck counts as a Maal-special
     * card in the draw test.
     */
    private val maal = card("2C")

    /**
     * A null top stands for an empty discard pile, and decideDraw then picks the stock.
     */
    private fun draw(hand: String, top: String?) =
        BotAI.decideDraw(cards(hand), top?.let { card(it) }, maal)

    @Test
    fun decideDrawTakesTheDiscardOnlyWhenItHelps() {
        assertEquals(DrawSource.STOCK, draw("KD 9S", null).source)
        // One card short of a win: taking 3S makes a 22-card hand that wins by discarding 4C.
        val nearWin = "AS 2S 4C 4H 5H 6H 10D JD QD KC KS KH 7D 7S 7C 2H 3H 9C 8D 8H JK"
        assertEquals(DrawDecision(DrawSource.DISCARD, "Completes winning hand"),
            BotAI.decideDraw(cards(nearWin), card("3S"), card("9C")))
        assertEquals("Joker or Maal-special card", draw("KD 9S", "JK").reason)
        assertEquals("Joker or Maal-special card", draw("KD 9S", "2C.1").reason)
        // Two sevens of spades from different decks, plus a third, make three identical cards.
        assertEquals("Completes a tunella", draw("7S 7S.1 KD", "7S.2").reason)
        assertEquals("Extends a pure sequence", draw("5H 6H KD", "7H").reason)
        // A second KD from another deck pairs with the one in hand.
        assertEquals("Completes a dublee", draw("KD QS", "KD.1").reason)
        // 4H joins nothing in KD 9S, so the whole decision, reason included, must be the stock
        // default.
        assertEquals(DrawDecision(DrawSource.STOCK, "No benefit from discard"), draw("KD 9S", "4H"))
    }

    @Test
    fun decideDiscardDropsTheHighestIsolatedUnprotectedCard() {
        // QC is the tiplu, so KS goes though both count 10.
        assertEquals(card("KS"), BotAI.decideDiscard(cards("5H 6H 7H QC KS 3D"), card("QC")))
        // 9S and 10S could still form a run; the isolated 4D goes first.
        assertEquals(card("4D"), BotAI.decideDiscard(cards("9S 10S 4D"), null))
        // With everything melded, the highest melded card goes.
        assertEquals(card("7H"), BotAI.decideDiscard(cards("5H 6H 7H"), null))
        assertEquals(IllegalArgumentException::class.java,
            runCatching { BotAI.decideDiscard(emptyList(), null) }.exceptionOrNull()?.javaClass)
    }

    @Test
    fun delayedDecisionsArriveAfterThinkingAndCanBeCancelled() {
        var drawn: DrawDecision? = null
        BotAI.decideDrawDelayed(cards("KD 9S"), card("JK"), maal) { drawn = it }
        // The callback does not run at once, only once the looper reaches the thinking delay.
        assertNull(drawn)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BotAI.MAX_THINK_MS))
        assertEquals(DrawSource.DISCARD, drawn?.source)

        var discarded: Card? = null
        BotAI.decideDiscardDelayed(cards("9S 10S 4D"), null) { discarded = it }
        // Cancelling right after scheduling means even a full thinking delay delivers nothing.
        BotAI.cancelPending()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BotAI.MAX_THINK_MS))
        assertNull(discarded)
    }
}
