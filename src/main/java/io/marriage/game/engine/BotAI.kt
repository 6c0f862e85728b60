/*
 * Picks a bot's moves from melds found by MarriageRules: take the discard or draw from stock,
 * which card to discard, and whether to declare show. The Delayed variants run the same decisions
 * after a random pause on the main thread. They share one Handler, and cancelPending clears it.
 */
package io.marriage.game.engine

import android.os.Handler
import android.os.Looper
import kotlin.random.Random

/**
 * AI Player Simulation Engine.
 *
 * Simulates human thinking time via Handler delays.
 */
object BotAI {

    /**
     * Bounds of the thinking pause in milliseconds; getThinkingDelayMs can return either end.
     */
    const val MIN_THINK_MS = 320L
    const val MAX_THINK_MS = 680L

    /**
     * Created on first use by mainHandler and shared by every delayed decision; until then it is
     * null, so cancelPending does nothing.
     */
    private var handler: Handler? = null

    private fun mainHandler(): Handler {
        return handler ?: Handler(Looper.getMainLooper()).also { handler = it }
    }

    /**
     * nextLong excludes its upper bound, hence the +1, so results run from 320 to 680 inclusive.
     */
    fun getThinkingDelayMs(): Long = Random.nextLong(MIN_THINK_MS, MAX_THINK_MS + 1)

    fun cancelPending() {
        // Passing null removes every pending callback on the shared handler, so no onResult from
        // any delayed decision fires afterwards.
        handler?.removeCallbacksAndMessages(null)
    }

    fun simulateThinking(onComplete: () -> Unit) {
        mainHandler().postDelayed({ onComplete() }, getThinkingDelayMs())
    }

    /**
     * Checks in a fixed priority: a winning hand, a protected card, one more tunella, more
     * pure-sequence cards, one more dublee. The first hit takes the discard, otherwise the stock.
     */
    fun decideDraw(
        hand: List<Card>,
        topDiscard: Card?,
        maalCard: Card?
    ): DrawDecision {
        if (topDiscard == null) {
            return DrawDecision(DrawSource.STOCK, "Discard pile is empty")
        }

        // Hypothesize adding the top discard card
        val hypothetical = hand + topDiscard
        if (MarriageRules.canDeclareShow(hypothetical, maalCard)) {
            return DrawDecision(DrawSource.DISCARD, "Completes winning hand")
        }

        val useful = isProtectedCard(topDiscard, maalCard)
        if (useful) {
            return DrawDecision(DrawSource.DISCARD, "Joker or Maal-special card")
        }

        // Check tunella completions
        val currentTunellas = MarriageRules.findTunellas(hand)
        val hypoTunellas = MarriageRules.findTunellas(hypothetical)
        if (hypoTunellas.size > currentTunellas.size) {
            return DrawDecision(DrawSource.DISCARD, "Completes a tunella")
        }

        // Check pure sequence extensions
        val currentSequences = MarriageRules.findPureSequences(hand)
        val hypoSequences = MarriageRules.findPureSequences(hypothetical)
        // Counts cards across all pure sequences rather than the number of sequences, so
        // lengthening an existing run also counts as a gain.
        val currentSeqLen = currentSequences.flatMap { it }.size
        val hypoSeqLen = hypoSequences.flatMap { it }.size
        if (hypoSeqLen > currentSeqLen) {
            return DrawDecision(DrawSource.DISCARD, "Extends a pure sequence")
        }

        // Check dublee / 6+ dublees
        val currentDublees = MarriageRules.findDublees(hand)
        val hypoDublees = MarriageRules.findDublees(hypothetical)
        if (hypoDublees.size > currentDublees.size) {
            // The six threshold only changes the message; the decision is DISCARD either way.
            val msg = if (hypoDublees.size >= 6) "Advances 6+ Dublee hand" else "Completes a dublee"
            return DrawDecision(DrawSource.DISCARD, msg)
        }

        return DrawDecision(DrawSource.STOCK, "No benefit from discard")
    }

    fun decideDrawDelayed(
        hand: List<Card>,
        topDiscard: Card?,
        maalCard: Card?,
        onResult: (DrawDecision) -> Unit
    ) {
        // decideDraw runs when the delay ends, so it reads hand as it is then, not as it was at
        // call time.
        simulateThinking {
            onResult(decideDraw(hand, topDiscard, maalCard))
        }
    }

    fun decideDiscard(
        hand: List<Card>,
        maalCard: Card?
    ): Card {
        // Reached through decideDiscardDelayed, this throws inside the handler callback, not in
        // the caller.
        if (hand.isEmpty()) {
            throw IllegalArgumentException("Cannot discard from an empty hand")
        }

        // Strip out all cards that already belong to valid sets (melds)
        val leftover = hand.toMutableList()

        // Melds are stripped in the order tunellas, pure sequences, dublees, and each search sees
        // only what is left, so a card taken by an earlier kind is not offered to a later one.
        // remove drops only the first equal card, and deckIndex keeps two-deck copies distinct.
        val tunellas = MarriageRules.findTunellas(leftover)
        for (t in tunellas) {
            for (c in t) {
                leftover.remove(c)
            }
        }

        val seqs = MarriageRules.findPureSequences(leftover)
        for (s in seqs) {
            for (c in s) {
                leftover.remove(c)
            }
        }

        val dublees = MarriageRules.findDublees(leftover)
        for (d in dublees) {
            for (c in d) {
                leftover.remove(c)
            }
        }

        // Protected cards are only discarded when no other candidate remains.
        val unmelded = leftover.filter { !isProtectedCard(it, maalCard) }

        // It checks against leftover, which still holds protected cards, so those can keep a card
        // from being isolated; !== skips only the card itself, not an equal copy.
        fun hasAdjacent(card: Card, candidates: List<Card>): Boolean {
            if (card.isJoker) return false
            return candidates.any { c ->
                c !== card && !c.isJoker && c.suit == card.suit && c.rank != card.rank && isWithinTwoRanks(card.rank, c.rank)
            }
        }

        val isolated = unmelded.filter { !hasAdjacent(it, leftover) }
        // Preference: isolated unmelded cards, then any unmelded card, then any unprotected card
        // in the whole hand, and only as a last resort the full hand.
        val dumpPool = if (isolated.isNotEmpty()) isolated else if (unmelded.isNotEmpty()) unmelded else {
            val fallback = hand.filter { !isProtectedCard(it, maalCard) }
            if (fallback.isNotEmpty()) fallback else hand
        }

        // The highest point value in the pool is discarded, with ties broken at random; a pool of
        // 3H, KS and QD yields KS or QD.
        val maxPts = dumpPool.maxOf { it.pointValue }
        return dumpPool.filter { it.pointValue == maxPts }.random()
    }

    fun decideDiscardDelayed(
        hand: List<Card>,
        maalCard: Card?,
        onResult: (Card) -> Unit
    ) {
        simulateThinking {
            onResult(decideDiscard(hand, maalCard))
        }
    }

    fun shouldDeclareShow(hand: List<Card>, maalCard: Card?): Boolean {
        return MarriageRules.canDeclareShow(hand, maalCard)
    }

    // Helpers
    private fun isWithinTwoRanks(r1: Rank, r2: Rank): Boolean {
        val diff = Math.abs(r1.index - r2.index)
        if (diff <= 2) return true
        // Also treat Ace as high (after King)
        val aceHigh1 = if (r1 == Rank.ACE) Rank.values().size else r1.index
        val aceHigh2 = if (r2 == Rank.ACE) Rank.values().size else r2.index
        return Math.abs(aceHigh1 - aceHigh2) <= 2
    }

    /**
     * Used to grab a discard in decideDraw and to shield cards in decideDiscard, so changing it
     * shifts both decisions.
     */
    private fun isProtectedCard(card: Card, maalCard: Card?): Boolean {
        return card.isJoker || MarriageRules.isTiplu(card, maalCard) || MarriageRules.isPoplu(card, maalCard) ||
                MarriageRules.isJheplu(card, maalCard) || MarriageRules.isAlter(card, maalCard, true) ||
                MarriageRules.isOrdinaryJoker(card, maalCard, true)
    }
}
