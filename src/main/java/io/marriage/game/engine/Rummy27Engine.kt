/*
 * Sizes a 27-card Rummy table and checks hands: it works out the deck count and wallet stake,
 * sorts a three- or four-card group into pure sequence, impure sequence, set or invalid, and picks
 * a hint message. classifyGroup splits the cards into wildcards and naturals, then tries the pure,
 * impure and set rules in that order and returns the first that fits. Two private helpers check
 * rank runs and let an ace count as 1 or 14. The object holds no state.
 */
package io.marriage.game.engine

import kotlin.math.ceil

/**
 * 27-Card Rummy compulsory rules.
 * Four valid sequences must be arranged before a declaration is ready.
 */
object Rummy27Engine {
    const val CARDS_PER_PLAYER = 27
    const val REQUIRED_PURE_SEQUENCES = 4

    enum class GroupKind { PURE_SEQUENCE, IMPURE_SEQUENCE, SET, INVALID }

    /**
     * Players are clamped to 2..10, then the cards dealt are divided by a 52-card deck and rounded
     * up. For example, 4 players × 27 = 108 cards, and 108/52 ≈ 2.08 gives 3 decks; cardsPerPlayer
     * is not clamped.
     */
    fun requiredDeckCount(playerCount: Int, cardsPerPlayer: Int = CARDS_PER_PLAYER): Int {
        val safePlayers = playerCount.coerceIn(2, 10)
        return ceil((safePlayers * cardsPerPlayer) / 52.0).toInt()
    }

    /**
     * A zero or negative bet needs no balance; otherwise the result is bet × multiplier, e.g. 10 ×
     * 150 = 1500.
     */
    fun requiredWalletBalance(betPoints: Long, multiplier: Int = 150): Long {
        return if (betPoints <= 0L) 0L else betPoints * multiplier
    }

    fun isSquareSuit(suit: String): Boolean {
        val normalized = suit.uppercase()
        return normalized == "DIAMOND" || normalized == "DIAMONDS" || normalized == "SQUARE"
    }

    fun classifyGroup(cards: List<RummyCard27>, openJokerRank: Int): GroupKind {
        if (cards.size !in 3..4) return GroupKind.INVALID

        // A card is wild by rank alone, whatever its suit; the card's isWildcard flag is not read
        // here.
        val wildcards = cards.filter { it.rank == openJokerRank }
        val naturals = cards.filterNot { it.rank == openJokerRank }

        // 1. Check Strict Pure Sequence
        if (wildcards.isEmpty() && cards.map { it.suit }.toSet().size == 1) {
            // Because a joker-rank card counts as wild, a one-suit run holding that rank never
            // passes here. For example, with joker rank 5, 4-5-6 of hearts can only pass as
            // impure.
            val ranks = cards.map { it.rank }.sorted()
            if (isConsecutivePure(ranks)) {
                return GroupKind.PURE_SEQUENCE
            }
        }

        // 2. Check Impure Sequence (including wildcard-only)
        if (wildcards.isNotEmpty()) {
            // When every card is wild, the group counts as an impure sequence.
            if (naturals.isEmpty()) return GroupKind.IMPURE_SEQUENCE
            if (naturals.map { it.suit }.toSet().size == 1) {
                if (canFormImpure(naturals, cards.size)) return GroupKind.IMPURE_SEQUENCE
            }
        }

        // 3. Check Set
        if (naturals.isEmpty()) return GroupKind.SET // All wildcards
        
        val natRanks = naturals.map { it.rank }.toSet()
        val natSuits = naturals.map { it.suit }
        // A set needs a single natural rank with no suit repeated among the naturals, and
        // wildcards fill the rest, e.g. 7♠ 7♥ plus a joker.
        if (natRanks.size == 1 && natSuits.toSet().size == natSuits.size) {
            return GroupKind.SET
        }

        return GroupKind.INVALID
    }

    /**
     * Duplicate ranks fail first. Then the ranks must step by one; failing that, an ace may count
     * as 14, so Q-K-A passes ([1,12,13] becomes [12,13,14]) but K-A-2 does not.
     */
    private fun isConsecutivePure(sortedRanks: List<Int>): Boolean {
        if (sortedRanks.toSet().size != sortedRanks.size) return false
        var isStandard = true
        for (i in 0 until sortedRanks.size - 1) {
            if (sortedRanks[i + 1] != sortedRanks[i] + 1) {
                isStandard = false
                break
            }
        }
        if (isStandard) return true
        
        if (sortedRanks.contains(1)) {
            val highAce = sortedRanks.map { if (it == 1) 14 else it }.sorted()
            for (i in 0 until highAce.size - 1) {
                if (highAce[i + 1] != highAce[i] + 1) return false
            }
            return true
        }
        return false
    }

    /**
     * The natural ranks must be distinct, and their span max−min+1 must fit the group size so
     * wildcards can fill the gaps. For example, 3 and 6 in a four-card group span 4; an ace is
     * retried as 14, so A and Q in three cards span 3.
     */
    private fun canFormImpure(naturals: List<RummyCard27>, size: Int): Boolean {
        val ranks = naturals.map { it.rank }.distinct()
        if (ranks.size != naturals.size) return false
        val span = (ranks.maxOrNull() ?: 0) - (ranks.minOrNull() ?: 0) + 1
        if (span <= size) return true
        
        if (ranks.contains(1)) {
            val highAce = ranks.map { if (it == 1) 14 else it }
            val spanHigh = (highAce.maxOrNull() ?: 0) - (highAce.minOrNull() ?: 0) + 1
            if (spanHigh <= size) return true
        }
        return false
    }

    fun contextualHint(
        pureCount: Int,
        usesOpenJoker: Boolean,
        allValid: Boolean,
    ): String {
        // Fewer than four pure sequences always gives a shortfall message, with a count of three
        // checked before the joker flag. Only at four or more does allValid decide the message.
        if (pureCount < REQUIRED_PURE_SEQUENCES) {
            return when {
                pureCount == 3 -> "Three Rummy sequences are not sufficient. Four valid Rummy sequences are compulsory."
                usesOpenJoker -> "Complete the required Rummy sequences before using the open joker."
                else -> "Four valid Rummy sequences are compulsory."
            }
        }
        return if (allValid) "Ready to declare 27-Card Rummy!" else "Invalid declaration. Please check your card combinations."
    }
}
