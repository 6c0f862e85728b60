/*
 * Evaluates hands for a marriage-style rummy game. It classifies cards against an optional maal
 * card, finds tunellas (three identical cards), dublees (identical pairs) and pure same-suit runs,
 * decides whether a hand can be shown, scores hands and settles points between players. The greedy
 * finders feed calculatePoints, autoArrange and the peek/see checks. canDeclareShow and
 * findWinningDiscard instead use an exhaustive backtracking search (canDeclareStandard21 into
 * canMeldAll). scoreHandDetailed nets bonuses against deadwood into a HandScoreBreakdown, and
 * calculateSettlement turns one breakdown per player into zero-sum point and coin transfers; the
 * object keeps no mutable state between calls.
 */
package io.marriage.game.engine

import kotlin.math.abs

object MarriageRules {
    /**
     * Bonus values applied per card or meld in scoreHandDetailed. The double tunella value
     * replaces two single tunella awards rather than adding to them.
     */
    const val POINTS_ALTER = 5
    const val POINTS_DOUBLE_TUNELLA = 15
    const val POINTS_JHEPLU = 2
    const val POINTS_MARRIAGE_BONUS = 10
    const val POINTS_ORDINARY_JOKER = 2
    const val POINTS_POPLU = 2
    const val POINTS_SINGLE_TUNELLA = 5
    const val POINTS_TIPLU = 3
    /**
     * Show penalties are used only in calculateSettlement, where each loser pays one of them to
     * the declared winner.
     */
    private const val SEEN_SHOW_PENALTY = 3
    private const val UNSEEN_SHOW_PENALTY = 10

    /**
     * A tiplu has the maal card's exact suit and rank. A null maal or a joker card always gives
     * false.
     */
    fun isTiplu(card: Card, maalCard: Card?): Boolean = maalCard != null && !card.isJoker && card.suit == maalCard.suit && card.rank == maalCard.rank

    fun isPoplu(card: Card, maalCard: Card?): Boolean {
        if (maalCard == null || card.isJoker) return false
        // The poplu is the next rank index in the maal's suit, wrapping around: when the maal
        // holds the last index, the card at index 0 is its poplu.
        val poplu = (maalCard.rank.index + 1) % Rank.values().size
        return card.suit == maalCard.suit && card.rank.index == poplu
    }

    fun isJheplu(card: Card, maalCard: Card?): Boolean {
        if (maalCard == null || card.isJoker) return false
        // Adding the rank count before the modulo keeps the value non-negative, so a maal at index
        // 0 gets the last index as its jheplu.
        val jheplu = (maalCard.rank.index - 1 + Rank.values().size) % Rank.values().size
        return card.suit == maalCard.suit && card.rank.index == jheplu
    }

    fun isAlterSuitCard(card: Card, maalCard: Card?): Boolean {
        if (maalCard == null || card.isJoker) return false
        // Matches the other suit of the same colour (hearts with diamonds, spades with clubs). The
        // when is exhaustive over Suit, so a new Suit value would need a branch here.
        return card.rank == maalCard.rank && when (maalCard.suit) {
            Suit.HEARTS -> card.suit == Suit.DIAMONDS
            Suit.DIAMONDS -> card.suit == Suit.HEARTS
            Suit.SPADES -> card.suit == Suit.CLUBS
            Suit.CLUBS -> card.suit == Suit.SPADES
        }
    }

    /**
     * Real jokers always count as alters. The same-colour maal-rank card counts only when
     * useAlterPoints is on; with the default null maal, only jokers match.
     */
    fun isAlter(card: Card, maalCard: Card? = null, useAlterPoints: Boolean = true): Boolean = card.isJoker || (useAlterPoints && isAlterSuitCard(card, maalCard))

    /**
     * Example with a maal of hearts: the spade and club cards of the maal rank are ordinary
     * jokers. The diamond card is one only when useAlterPoints is false, because otherwise it is
     * scored as an alter.
     */
    fun isOrdinaryJoker(card: Card, maalCard: Card?, useAlterPoints: Boolean = true): Boolean =
        maalCard != null && !card.isJoker && card.rank == maalCard.rank && card.suit != maalCard.suit && (!useAlterPoints || !isAlterSuitCard(card, maalCard))

    /**
     * Every card of the maal rank is a wildcard, including the tiplu itself.
     */
    fun isWildcard(card: Card, maalCard: Card?): Boolean = card.isJoker || (maalCard != null && card.rank == maalCard.rank)

    fun hasMarriage(hand: List<Card>, maalCard: Card?): Boolean {
        if (maalCard == null) return false
        // The three cards may sit anywhere in the hand; only their presence is checked.
        return hand.any { isTiplu(it, maalCard) } && hand.any { isPoplu(it, maalCard) } && hand.any { isJheplu(it, maalCard) }
    }

    fun findTunellas(hand: List<Card>): List<List<Card>> {
        // Jokers are excluded and cards are grouped by exact rank and suit. Each group yields at
        // most one tunella, so six identical cards still produce a single three-card tunella.
        val groups = hand.filter { !it.isJoker }
            .groupBy { it.rank to it.suit }
            .filterValues { it.size >= 3 }

        return groups.values.map { cards ->
            val distinct = cards.distinctBy { it.deckIndex }
            // Prefers three cards with different deckIndex values. If the group has fewer than
            // three distinct deckIndex values, it takes the first three cards regardless.
            if (distinct.size >= 3) distinct.take(3) else cards.take(3)
        }
    }

    fun findDublees(hand: List<Card>): List<List<Card>> {
        // Works like findTunellas with a threshold of two. A group of three or four identical
        // cards still yields only one dublee, so the dublee count equals the number of distinct
        // rank-suit pairs present.
        val groups = hand.filter { !it.isJoker }
            .groupBy { it.rank to it.suit }
            .filterValues { it.size >= 2 }

        return groups.values.map { cards ->
            val distinct = cards.distinctBy { it.deckIndex }
            // Prefers cards with different deckIndex values, falling back to the first two cards
            // of the group.
            if (distinct.size >= 2) distinct.take(2) else cards.take(2)
        }
    }

    /**
     * Runs four passes per suit: reserve an ace for Q-K-A, take runs with the ace low, take runs
     * with the ace high, then append a spare ace to runs ending in a king. Returned runs can be
     * longer than three; callers count them as size / 3.
     */
    fun findPureSequences(hand: List<Card>): List<List<Card>> {
        val results = mutableListOf<List<Card>>()
        // Holds positions in hand rather than cards, so duplicate identical cards are tracked as
        // separate items.
        val used = mutableSetOf<Int>()

        for (suit in Suit.values()) {
            // Positions in results of the runs found for this suit; only these are considered for
            // the ace extension in pass 4.
            val suitSequenceIndices = mutableListOf<Int>()

            // 1. With a single ace alongside Q-K and 2-3-4, reserve that ace for Q-K-A
            val allSuitIndices = hand.withIndex().filter { !it.value.isJoker && it.value.suit == suit }.map { it.index }
            // With A, 2, 3, 4, Q and K in one suit and a single ace, this pass yields Q-K-A and
            // then 2-3-4. Otherwise pass 2 would take A-2-3-4 and leave Q-K stranded.
            if (allSuitIndices.isNotEmpty()) {
                val suitCards = allSuitIndices.map { hand[it] }
                val aceCount = suitCards.count { it.rank == Rank.ACE }
                val hasQK = suitCards.any { it.rank == Rank.QUEEN } && suitCards.any { it.rank == Rank.KING }
                val has234 = suitCards.any { it.rank == Rank.TWO } && suitCards.any { it.rank == Rank.THREE } && suitCards.any { it.rank == Rank.FOUR }
                if (aceCount == 1 && hasQK && has234) {
                    val qIdx = allSuitIndices.first { hand[it].rank == Rank.QUEEN }
                    val kIdx = allSuitIndices.first { hand[it].rank == Rank.KING }
                    val aIdx = allSuitIndices.first { hand[it].rank == Rank.ACE }
                    used.add(qIdx)
                    used.add(kIdx)
                    used.add(aIdx)
                    // The position is recorded before the add, so it equals the index the new run
                    // receives.
                    suitSequenceIndices.add(results.size)
                    results.add(listOf(hand[qIdx], hand[kIdx], hand[aIdx]))
                }
            }

            // 2. Find remaining natural sequences with the ace low (A-2-3, etc.)
            while (true) {
                // Candidates are recomputed on every pass because used grows. Sorting by
                // rank.index keeps the ace at its own index.
                val candidates = hand.withIndex()
                    .filter { !used.contains(it.index) && !it.value.isJoker && it.value.suit == suit }
                    .sortedBy { it.value.rank.index }

                val best = findLongestConsecutiveRun(candidates) { it.rank.index }
                // Each accepted run marks at least three positions as used, so the loop always
                // ends.
                if (best.size < 3) break

                suitSequenceIndices.add(results.size)
                results.add(best.map { it.value })
                used.addAll(best.map { it.index })
            }

            // 3. Find remaining natural sequences with the ace high (Q-K-A, etc.)
            val aceHighRank = Rank.values().size
            while (true) {
                val candidates = hand.withIndex()
                    .filter { !used.contains(it.index) && !it.value.isJoker && it.value.suit == suit }
                    .sortedBy { if (it.value.rank == Rank.ACE) aceHighRank else it.value.rank.index }

                val best = findLongestConsecutiveRun(candidates) { if (it.rank == Rank.ACE) aceHighRank else it.rank.index }
                if (best.size < 3) break

                suitSequenceIndices.add(results.size)
                results.add(best.map { it.value })
                used.addAll(best.map { it.index })
            }

            // 4. Extend sequences of this suit that end with a King by an unused Ace
            for (idx in suitSequenceIndices) {
                val sequence = results[idx]
                // Catches king-ending runs from pass 2 when the ace was left over. Example: J, Q,
                // K, A of a suit with no 2 gives J-Q-K in pass 2, nothing in pass 3 (a lone ace),
                // then J-Q-K-A here.
                if (sequence.last().rank == Rank.KING) {
                    // Takes the first unused ace of the suit in hand order; each ace is appended
                    // to at most one run because it is marked used.
                    val leftoverAce = hand.withIndex().firstOrNull { !used.contains(it.index) && !it.value.isJoker && it.value.suit == suit && it.value.rank == Rank.ACE }
                    if (leftoverAce != null) {
                        used.add(leftoverAce.index)
                        val newSeq = sequence.toMutableList()
                        newSeq.add(leftoverAce.value)
                        results[idx] = newSeq
                    }
                }
            }
        }
        return results
    }

    /**
     * Input must already be sorted by rankKey. Returns the longest run of strictly consecutive
     * keys. When runs tie, the first found wins, because replacement needs a strictly larger size.
     */
    private fun findLongestConsecutiveRun(
        sortedSuitCards: List<IndexedValue<Card>>,
        rankKey: (Card) -> Int
    ): List<IndexedValue<Card>> {
        var best = listOf<IndexedValue<Card>>()
        var run = mutableListOf<IndexedValue<Card>>()

        for (cand in sortedSuitCards) {
            val r = rankKey(cand.value)
            if (run.isEmpty()) {
                run.add(cand)
                continue
            }

            val lastR = rankKey(run.last().value)
            // Example keys 2, 3, 3, 4, 6, 7: the second 3 is skipped, the jump to 6 closes [2, 3,
            // 4], and [6, 7] is not longer, so the result is [2, 3, 4].
            if (r == lastR + 1) {
                run.add(cand)
                continue
            }
            // Duplicate ranks are skipped; any other gap ends the current run
            if (r != lastR) {
                if (run.size > best.size) best = run.toList()
                run = mutableListOf(cand)
            }
        }
        // Closes the run still open when the input ends, so a run reaching the last card is not
        // lost.
        if (run.size > best.size) best = run.toList()
        return best
    }

    /**
     * Greedy meld order changes the result, so both orders are tried. Example: three identical
     * cards of rank r plus the cards of ranks r-1 and r+1 in that suit score 1 in either order
     * (one tunella, or one run leaving a pair).
     */
    fun countValidPureSequencesAndTunellas(hand: List<Card>): Int {
        // Strategy A: Tunellas -> Sequences
        val remA = hand.toMutableList()
        val tunsA = findTunellas(remA)
        // remove drops the first element equal to each melded card, so one copy of a duplicate is
        // consumed per meld card.
        tunsA.forEach { tun -> tun.forEach { remA.remove(it) } }
        val seqsA = findPureSequences(remA)
        // Tunellas count one each. A run counts size / 3, so a four- or five-card run is 1 and a
        // six-card run is 2.
        val score1 = tunsA.size + seqsA.sumOf { it.size / 3 }

        // Strategy B: Sequences -> Tunellas
        val remB = hand.toMutableList()
        val seqsB = findPureSequences(remB)
        seqsB.forEach { seq -> seq.forEach { remB.remove(it) } }
        val tunsB = findTunellas(remB)
        val score2 = seqsB.sumOf { it.size / 3 } + tunsB.size

        return maxOf(score1, score2)
    }

    fun canPeekMaal(hand: List<Card>): Boolean {
        // Needs at least three pure melds found by the better of the two greedy orders.
        return countValidPureSequencesAndTunellas(hand) >= 3
    }

    fun canSeeMaal(hand: List<Card>): Boolean {
        // Seven distinct identical pairs also qualify, even without three pure melds.
        return canPeekMaal(hand) || findDublees(hand).size >= 7
    }

    fun canDeclareShow(hand: List<Card>, maalCard: Card?): Boolean {
        // Eight dublees allow a show at any hand size, before any meld search.
        if (findDublees(hand).size >= 8) return true

        // A 22-card hand must shed one card, so each card is dropped in turn and the remaining 21
        // are tested.
        if (hand.size == 22) {
            // Check if we can win by discarding any single card
            for (i in hand.indices) {
                val reduced = hand.filterIndexed { idx, _ -> idx != i }
                if (canDeclareStandard21(reduced, maalCard)) return true
            }
            return false
        }
        // Hands of other sizes are tested whole; canDeclareStandard21 rejects any size that is not
        // a positive multiple of three.
        return canDeclareStandard21(hand, maalCard)
    }

    fun findWinningDiscard(hand: List<Card>, maalCard: Card?): Card? {
        // Returns the first card whose removal leaves a showable hand, or null for any hand not of
        // exactly 22 cards.
        if (hand.size != 22) return null

        // Check Dublee-8 win first
        val initialDublees = findDublees(hand).size
        // The dublee route is checked first. If no single discard keeps eight dublees, the search
        // falls through to the standard meld test.
        if (initialDublees >= 8) {
            for (i in hand.indices) {
                val reduced = hand.filterIndexed { idx, _ -> idx != i }
                if (findDublees(reduced).size >= 8) return hand[i]
            }
        }

        for (i in hand.indices) {
            val reduced = hand.filterIndexed { idx, _ -> idx != i }
            if (canDeclareStandard21(reduced, maalCard)) return hand[i]
        }
        return null
    }

    private fun canDeclareStandard21(hand: List<Card>, maalCard: Card?): Boolean {
        // Every physical card must end up in a group of three or more, so an empty hand or a size
        // not divisible by three fails at once.
        if (hand.isEmpty() || hand.size % 3 != 0) return false

        val jokerCount = hand.count { it.isJoker }
        val normalCards = hand.filter { !it.isJoker }

        val maalRankIndices = mutableListOf<Int>()
        val others = mutableListOf<Card>()

        for (i in normalCards.indices) {
            val c = normalCards[i]
            // With a null maal no card is maal-rank, so only real jokers act as wildcards.
            if (maalCard != null && c.rank == maalCard.rank) {
                maalRankIndices.add(i)
            } else {
                others.add(c)
            }
        }

        val maalRankCards = maalRankIndices.map { normalCards[it] }
        val maalRankCount = maalRankCards.size
        // Each maal-rank card may serve as a wildcard or as a physical card. Up to 12 of them are
        // enumerated, giving at most 4096 masks; with none, the single mask 0 is tried.
        val combinations = 1 shl minOf(maalRankCount, 12) // at most 12 maal-rank cards are tried as wildcards

        val memo = HashSet<String>()

        // Starts from the mask with every bit set, so the options with the most wildcards are
        // tried first. The memo is shared across masks because its key includes the wildcard count
        // and the physical cards.
        for (mask in combinations - 1 downTo 0) {
            val availableList = others.toMutableList()
            var currentJokers = jokerCount
            for (i in maalRankCards.indices) {
                // Bit i set makes the i-th maal-rank card a wildcard. Cards past the twelfth are
                // always kept as physical cards.
                if (i < 12 && ((mask shr i) and 1) == 1) {
                    currentJokers++
                } else {
                    availableList.add(maalRankCards[i])
                }
            }
            // Sorting by suit then rank makes canMeldAll's first card the lowest card of the
            // lowest suit present, and every branch it tries consumes that card.
            availableList.sortWith(compareBy({ it.suit.ordinal }, { it.rank.index }))
            // The memo key is built in this same suit-then-rank order, so equal card multisets
            // produce equal keys.
            if (canMeldAll(availableList, currentJokers, 0, memo)) return true
        }
        return false
    }

    /**
     * Recursive backtracking that tries every way of melding the first remaining card.
     * @param remaining Unmatched physical cards
     * @param wildcardsRemaining Count of unmatched wildcards (jokers + maal-rank cards used as wildcards)
     * @param pureSetsCount Number of pure sets matched so far (sequence of 3+ or tunella set of 3)
     * @param memo Memoizes failed sub-states
     */
    private fun canMeldAll(
        remaining: List<Card>,
        wildcardsRemaining: Int,
        pureSetsCount: Int,
        memo: HashSet<String>
    ): Boolean {
        if (remaining.isEmpty()) {
            // All physical cards are placed. Three pure sets are required, and leftover wildcards
            // must divide into groups of three.
            return pureSetsCount >= 3 && wildcardsRemaining % 3 == 0
        }

        val cardsCount = remaining.size
        val setsFromCards = cardsCount / 3
        // Pure sets need at least three physical cards each, so remaining.size / 3 bounds how many
        // more can form. The branch is cut when three can no longer be reached.
        if (pureSetsCount + setsFromCards < 3) return false

        // Memoize current buffer state
        val stringBuilder = StringBuilder()
        // The set count is capped at 3 in the key because any count from 3 up satisfies the goal
        // equally, letting those states share memo entries.
        stringBuilder.append(pureSetsCount.coerceAtMost(3))
        stringBuilder.append('|')
        stringBuilder.append(wildcardsRemaining)
        stringBuilder.append('|')
        remaining.forEach { c ->
            stringBuilder.append(c.suit.ordinal)
            stringBuilder.append(':')
            stringBuilder.append(c.rank.index)
            stringBuilder.append(',')
        }
        val stateKey = stringBuilder.toString()
        // Only failures are stored (after every branch fails), so a memo hit always means false.
        if (memo.contains(stateKey)) return false

        val first = remaining[0]
        val subList = remaining.subList(1, cardsCount)

        // 1. Try Tunella with ANY 2 identical cards
        val identicals = subList.filter { it.suit == first.suit && it.rank == first.rank }
        // Two identical copies plus first form a pure tunella, which raises the pure set count.
        if (identicals.size >= 2) {
            val nextRemaining = subList.toMutableList()
            nextRemaining.remove(identicals[0])
            nextRemaining.remove(identicals[1])
            if (canMeldAll(nextRemaining, wildcardsRemaining, pureSetsCount + 1, memo)) return true
        }

        // 2. Try to follow sequence runs starting with 'first'
        val possibleRuns = findPureSequencesStartingWith(first, subList)
        // Each candidate excludes first, so the meld has run.size + 1 cards. For example, two
        // further cards give 3 / 3 = 1 added pure set.
        for (run in possibleRuns) {
            val nextRemaining = subList.toMutableList()
            run.forEach { nextRemaining.remove(it) }
            val addedSets = (run.size + 1) / 3
            if (canMeldAll(nextRemaining, wildcardsRemaining, pureSetsCount + addedSets, memo)) return true
        }

        // 3. Try a set of 'first' plus 3 same-rank cards of other, distinct suits
        val sameRankOtherSuits = subList.filter { it.rank == first.rank && it.suit != first.suit }.distinctBy { it.suit }
        // A four-card set of distinct suits uses no wildcard and does not count as pure.
        if (sameRankOtherSuits.size >= 3) {
            val nextRemaining = subList.toMutableList()
            nextRemaining.remove(sameRankOtherSuits[0])
            nextRemaining.remove(sameRankOtherSuits[1])
            nextRemaining.remove(sameRankOtherSuits[2])
            if (canMeldAll(nextRemaining, wildcardsRemaining, pureSetsCount, memo)) return true
        }

        // 4. Try a set of 'first' plus 2 same-rank cards, alone or with 1 wildcard
        if (sameRankOtherSuits.size >= 2) {
            // Every pair of distinct-suit matches is tried: first as a three-card set, then as a
            // four-card set that also uses one wildcard.
            for (i in 0 until sameRankOtherSuits.size) {
                for (j in i + 1 until sameRankOtherSuits.size) {
                    val nextRemaining = subList.toMutableList()
                    nextRemaining.remove(sameRankOtherSuits[i])
                    nextRemaining.remove(sameRankOtherSuits[j])
                    if (canMeldAll(nextRemaining, wildcardsRemaining, pureSetsCount, memo)) return true
                    if (wildcardsRemaining >= 1 && canMeldAll(nextRemaining, wildcardsRemaining - 1, pureSetsCount, memo)) return true
                }
            }
        }

        // 5. Try a set of 'first' plus 1 same-rank card + 1 wildcard
        if (wildcardsRemaining >= 1) {
            // A three-card set made of first, one other-suit card of its rank and one wildcard.
            for (match in sameRankOtherSuits) {
                val nextRemaining = subList.toMutableList()
                nextRemaining.remove(match)
                if (canMeldAll(nextRemaining, wildcardsRemaining - 1, pureSetsCount, memo)) return true
            }
        }

        // 6. Try sequences of real cards + 1 wildcard (2 cards with gap <= 2, or 3 cards spanning 4 ranks)
        if (wildcardsRemaining >= 1) {
            // Impure three-card runs: first plus one same-suit card at most two ranks away, with a
            // wildcard filling the rest. distinctBy on rank avoids retrying equal ranks.
            val candidates = subList.filter { it.suit == first.suit && isValidTwoCardSequenceCore(first.rank, it.rank) }.distinctBy { it.rank }
            for (cand in candidates) {
                val nextRemaining = subList.toMutableList()
                nextRemaining.remove(cand)
                if (canMeldAll(nextRemaining, wildcardsRemaining - 1, pureSetsCount, memo)) return true
            }

            // Impure four-card runs: first plus two same-suit cards of other, distinct ranks whose
            // span fits four ranks, with one wildcard filling the gap.
            val candidates4 = subList.filter { it.suit == first.suit && it.rank != first.rank }.distinctBy { it.rank }
            if (candidates4.size >= 2) {
                for (i in 0 until candidates4.size) {
                    for (j in i + 1 until candidates4.size) {
                        val c1 = candidates4[i]
                        val c2 = candidates4[j]
                        if (isValidThreeCardSpan4(first.rank, c1.rank, c2.rank)) {
                            val nextRemaining = subList.toMutableList()
                            nextRemaining.remove(c1)
                            nextRemaining.remove(c2)
                            if (canMeldAll(nextRemaining, wildcardsRemaining - 1, pureSetsCount, memo)) return true
                        }
                    }
                }
            }
        }

        // 7. Try 'first' with 2 wildcards
        if (wildcardsRemaining >= 2) {
            // first plus two wildcards forms a three-card group.
            if (canMeldAll(subList, wildcardsRemaining - 2, pureSetsCount, memo)) return true
        }

        // Recorded only after every branch has failed from this exact state.
        memo.add(stateKey)
        return false
    }

    /**
     * Checks if two ranks are mutually compatible as a pure open sequence of length 3 with ONE joker.
     * Allowed gaps: difference of 1 (e.g., 5-6, joker forms 4-5-6 or 5-6-7) and difference of 2 (e.g., 5-7, joker forms 5-6-7),
     * with the ace counted either low or high.
     */
    private fun isValidTwoCardSequenceCore(r1: Rank, r2: Rank): Boolean {
        // Example: indices 5 and 7 differ by 2, so a wildcard at 6 completes the run.
        val diff = abs(r1.index - r2.index)
        if (diff in 1..2) return true

        // The ace is retried at one past the top index so it can pair with ranks at the high end
        // as well as the low end.
        val r1Ace = if (r1 == Rank.ACE) Rank.values().size else r1.index
        val r2Ace = if (r2 == Rank.ACE) Rank.values().size else r2.index
        val diffAce = abs(r1Ace - r2Ace)
        return diffAce in 1..2
    }

    private fun isValidThreeCardSpan4(r1: Rank, r2: Rank, r3: Rank): Boolean {
        val indices = listOf(r1.index, r2.index, r3.index).sorted()
        // Three distinct ranks whose sorted indices span at most 3 fit inside four consecutive
        // ranks. For example, 4, 5, 7 passes and 4, 5, 8 does not.
        if (indices[2] - indices[0] <= 3) return true

        val ranks = listOf(r1, r2, r3)
        val aceIndices = ranks.map { if (it == Rank.ACE) Rank.values().size else it.index }.sorted()
        // Retries with the ace above every other rank, for high-end spans.
        return aceIndices[2] - aceIndices[0] <= 3
    }

    private fun findPureSequencesStartingWith(first: Card, remaining: List<Card>): List<List<Card>> {
        val results = mutableListOf<List<Card>>()
        // Only cards of first's suit are considered. At each rank the first card in the list is
        // taken, since equal cards are interchangeable for the search.
        val sameSuit = remaining.filter { it.suit == first.suit }
        val ranksMap = sameSuit.groupBy { it.rank.index }

        val upwardPath = mutableListOf<Card>()

        // Path going upwards from 'first', at most 4 further ranks
        var currentRankIdx = first.rank.index
        val maxRankIdx = Rank.values().size
        // Walks upward through consecutive indices and stops at the first missing rank or the top
        // index. Every prefix of 2 to 4 further cards is offered as a separate candidate.
        for (i in 1..4) {
            currentRankIdx++
            if (currentRankIdx >= maxRankIdx) break
            val cardsAtRank = ranksMap[currentRankIdx] ?: break
            upwardPath.add(cardsAtRank.first())
            if (upwardPath.size >= 2) {
                results.add(upwardPath.toList())
            }
        }

        // Ace as high: Q-K-A, J-Q-K-A, T-J-Q-K-A
        if (first.rank == Rank.ACE) {
            // When first is an ace, each path must contain a card at every index from its start
            // through KING, with the ace closing the run at the high end.
            for (rIdx in listOf(Rank.QUEEN.index, Rank.JACK.index, Rank.TEN.index)) {
                val path = mutableListOf<Card>()
                var isValid = true
                for (target in rIdx..Rank.KING.index) {
                    val candidate = ranksMap[target]?.firstOrNull()
                    if (candidate == null) {
                        isValid = false
                        break
                    }
                    path.add(candidate)
                }
                if (isValid && path.size >= 2) {
                    results.add(path)
                }
            }
        }

        return results
    }

    /**
     * Uses the same greedy order as autoArrange, removing tunellas, then pure runs, then dublees.
     * Unmelded cards are then summed by pointValue, excluding jokers and maal-related cards.
     */
    fun calculatePoints(hand: List<Card>, maalCard: Card?): Int {
        val remaining = hand.toMutableList()
        // Step 1: Remove all materialized Tunellas
        findTunellas(remaining).forEach { tun -> tun.forEach { remaining.remove(it) } }
        // Step 2: Remove all materialized Pure Sequences
        findPureSequences(remaining).forEach { seq -> seq.forEach { remaining.remove(it) } }
        // Step 3: Remove all materialized Pair Groups (Doublees)
        findDublees(remaining).forEach { pair -> pair.forEach { remaining.remove(it) } }

        // Step 4: Remaining non-maal cards are deadwood. Points = sum of deadwood values.
        return remaining
            .filter { card ->
                !card.isJoker &&
                    !isTiplu(card, maalCard) &&
                    !isPoplu(card, maalCard) &&
                    !isJheplu(card, maalCard) &&
                    !isAlterSuitCard(card, maalCard) &&
                    !isOrdinaryJoker(card, maalCard, false)
            }
            .sumOf { it.pointValue }
    }

    fun scoreHandDetailed(hand: List<Card>, maalCard: Card?, useAlterPoints: Boolean = true): HandScoreBreakdown {
        var tipluCount = 0
        var popluCount = 0
        var jhepluCount = 0
        var alterCount = 0
        var ordinaryJokerCount = 0

        var jokerCount = 0
        var maalPoints = 0
        // The when stops at the first match, so each card counts in one category at most. Real
        // jokers are handled first.
        for (card in hand) {
            when {
                // Jokers score as alters with useAlterPoints on and as ordinary jokers with it
                // off. jokerCount counts them either way.
                card.isJoker -> {
                    jokerCount += 1
                    if (useAlterPoints) {
                        alterCount += 1
                        maalPoints += POINTS_ALTER
                    } else {
                        ordinaryJokerCount += 1
                        maalPoints += POINTS_ORDINARY_JOKER
                    }
                }
                isTiplu(card, maalCard) -> { tipluCount += 1; maalPoints += POINTS_TIPLU }
                isPoplu(card, maalCard) -> { popluCount += 1; maalPoints += POINTS_POPLU }
                isJheplu(card, maalCard) -> { jhepluCount += 1; maalPoints += POINTS_JHEPLU }
                // The alter-suit card is caught here before the ordinary-joker test, so it is
                // never counted twice.
                isAlterSuitCard(card, maalCard) -> {
                    if (useAlterPoints) {
                        alterCount += 1
                        maalPoints += POINTS_ALTER
                    } else {
                        ordinaryJokerCount += 1
                        maalPoints += POINTS_ORDINARY_JOKER
                    }
                }
                isOrdinaryJoker(card, maalCard, useAlterPoints) -> {
                    ordinaryJokerCount += 1
                    maalPoints += POINTS_ORDINARY_JOKER
                }
            }
        }
        // Tunellas, the marriage and sequenceCount are each computed on the full hand
        // independently of the maal card loop. sequenceCount is reported but not added to the
        // points.
        val tunellaCount = findTunellas(hand).size
        val hasDoubleTunella = tunellaCount >= 2
        // Example: one tunella gives 5, two give 15, and three give 15 + 5 = 20.
        val tunellaPoints = when (tunellaCount) {
            0 -> 0
            1 -> POINTS_SINGLE_TUNELLA
            else -> POINTS_DOUBLE_TUNELLA + ((tunellaCount - 2) * POINTS_SINGLE_TUNELLA)
        }
        val marriageBonus = if (hasMarriage(hand, maalCard)) POINTS_MARRIAGE_BONUS else 0
        val sequenceCount = findPureSequences(hand).sumOf { it.size / 3 }
        val positivePoints = maalPoints + tunellaPoints + marriageBonus
        val deadwood = calculatePoints(hand, maalCard)
        // Deadwood is subtracted, so the total can be negative.
        val totalPoints = positivePoints - deadwood

        val details = buildList {
            if (tipluCount > 0) add("$tipluCount Tiplu (+${tipluCount * POINTS_TIPLU})")
            if (popluCount > 0) add("$popluCount Poplu (+${popluCount * POINTS_POPLU})")
            if (jhepluCount > 0) add("$jhepluCount Jheplu (+${jhepluCount * POINTS_JHEPLU})")
            if (alterCount > 0) add("$alterCount Alter (+${alterCount * POINTS_ALTER})")
            if (ordinaryJokerCount > 0) add("$ordinaryJokerCount Joker (+${ordinaryJokerCount * POINTS_ORDINARY_JOKER})")
            // For two or more tunellas the label shows the combined tunellaPoints, not a
            // per-tunella value.
            if (hasDoubleTunella) add("Double Tunella (+$tunellaPoints)")
            else if (tunellaCount == 1) add("1 Tunella (+$POINTS_SINGLE_TUNELLA)")
            if (marriageBonus > 0) add("Marriage Bonus (+$POINTS_MARRIAGE_BONUS)")
        }

        return HandScoreBreakdown(
            tipluCount,
            popluCount,
            jhepluCount,
            alterCount,
            ordinaryJokerCount,
            jokerCount,
            tunellaCount,
            hasDoubleTunella,
            marriageBonus > 0,
            sequenceCount,
            maalPoints,
            tunellaPoints,
            marriageBonus,
            positivePoints,
            deadwood,
            totalPoints,
            details
        )
    }

    fun calculateSettlement(
        players: List<PlayerRoundInput>,
        maalCard: Card?,
        useAlterPoints: Boolean = true,
        coinsPerPoint: Long = 10L,
        modeName: String = "Classic",
        isDubleeWin: Boolean = false,
        hasDeclaredWinner: Boolean = players.any { it.isWinner }
    ): List<PlayerSettlementResult> {
        // The result has one entry per player, in input order.
        if (players.isEmpty()) return emptyList()
        val breakdowns = players.map { scoreHandDetailed(it.hand, maalCard, useAlterPoints) }
        val playerCount = players.size

        // Find default declared winner (lowest deadwood, then highest positive points, if not declared)
        var winnerIndex = players.indexOfFirst { it.isWinner }
        // Without a flagged winner, the player with the lowest deadwood is chosen, with ties going
        // to higher positive points. This choice drives tags and the kidnap pool but adds no
        // penalties, because hasDeclaredWinner is false.
        if (winnerIndex < 0) {
            winnerIndex = players.indices.minWithOrNull { a, b ->
                val cmp = breakdowns[a].deadwoodPoints.compareTo(breakdowns[b].deadwoodPoints)
                if (cmp == 0) breakdowns[b].totalPositivePoints.compareTo(breakdowns[a].totalPositivePoints) else cmp
            } ?: 0
        }

        // Trimming and lowercasing accept variants such as " Murder". Any unrecognised name falls
        // through to classic.
        val normalizedMode = modeName.trim().lowercase()
        val effectiveMeldPoints = IntArray(playerCount)
        val kidnapCollectedPoints = IntArray(playerCount)
        val playerRoundTags = Array(playerCount) { "" }

        when {
            normalizedMode == "murder" -> {
                for (i in 0 until playerCount) {
                    // Non-winners who have not seen the maal keep their breakdown but contribute 0
                    // meld points to settlement.
                    if (!players[i].hasSeenMaal && i != winnerIndex) {
                        // Uninformed victim: Meld points are wiped to 0! Their declared melds don't count.
                        effectiveMeldPoints[i] = 0
                        playerRoundTags[i] = "Murdered"
                    } else {
                        // Informed winner or player: Meld points count normally
                        effectiveMeldPoints[i] = breakdowns[i].totalPositivePoints
                    }
                }
                // Explicitly tag the winner if no one won and the round ended via deck draw
                if (!hasDeclaredWinner) {
                    playerRoundTags[winnerIndex] = "Deck Draw"
                } else if (isDubleeWin) {
                    playerRoundTags[winnerIndex] = "Dublee Win"
                }
            }
            normalizedMode == "kidnap" -> {
                var totalKidnapPool = 0
                for (i in 0 until playerCount) {
                    // Victims are non-winners without the maal seen. Their full positive points
                    // move into the winner's effective points, and only a victim who lost more
                    // than 0 is tagged.
                    if (i != winnerIndex && !players[i].hasSeenMaal) {
                        // Victim: loses FULL meld points to the winner
                        val stolen = breakdowns[i].totalPositivePoints
                        totalKidnapPool += stolen
                        effectiveMeldPoints[i] = 0
                        if (stolen > 0) {
                            playerRoundTags[i] = "Kidnapped"
                        }
                    } else {
                        // Informed winner or informed players: Meld points stay with them
                        effectiveMeldPoints[i] = breakdowns[i].totalPositivePoints
                    }
                }
                // Winner inherits victims' stolen points
                effectiveMeldPoints[winnerIndex] += totalKidnapPool
                // Recorded separately so the result can show how much the winner collected.
                kidnapCollectedPoints[winnerIndex] = totalKidnapPool

                var tag = ""
                if (!hasDeclaredWinner && totalKidnapPool > 0) {
                    tag = "Deck Draw \u00b7 Kidnapped +$totalKidnapPool"
                } else if (!hasDeclaredWinner) {
                    tag = "Deck Draw"
                } else if (totalKidnapPool > 0 && isDubleeWin) {
                    tag = "Kidnapped +$totalKidnapPool \u2022 Dublee Win"
                } else if (totalKidnapPool > 0) {
                    tag = "Kidnapped +$totalKidnapPool"
                } else if (isDubleeWin) {
                    tag = "Dublee Win"
                }
                playerRoundTags[winnerIndex] = tag
            }
            else -> {
                // Classic mode
                for (i in 0 until playerCount) {
                    effectiveMeldPoints[i] = breakdowns[i].totalPositivePoints
                }
                // Explicitly tag the winner if no one won and the round ended via deck draw
                if (!hasDeclaredWinner) {
                    playerRoundTags[winnerIndex] = "Deck Draw"
                } else if (isDubleeWin) {
                    playerRoundTags[winnerIndex] = "Dublee Win"
                }
            }
        }

        // The pool is the sum of effective meld points after any mode adjustments.
        val totalMeldPool = effectiveMeldPoints.sum()
        // A dublee win adds 5 points to every loser's show penalty.
        val pointPenalty = if (isDubleeWin) 5 else 0
        val showPenaltyPoints = IntArray(playerCount)

        // With a declared winner, each loser pays 3 (seen maal) or 10 (unseen maal) points,
        // plus 5 more on a dublee win; the winner collects the sum.
        if (hasDeclaredWinner) {
            for (i in 0 until playerCount) {
                if (i != winnerIndex) {
                    // Example with three players where one loser has seen the maal and one has
                    // not: the losers pay -3 and -10 and the winner gains +13. On a dublee win the
                    // figures become -8, -15 and +23.
                    val basePenalty = if (players[i].hasSeenMaal) SEEN_SHOW_PENALTY else UNSEEN_SHOW_PENALTY
                    val actualPenalty = basePenalty + pointPenalty
                    showPenaltyPoints[i] = -actualPenalty
                    showPenaltyPoints[winnerIndex] += actualPenalty
                }
            }
        }

        // Each player receives the difference between their effective points and every other
        // player's, which sums to n times their points minus the pool. Example with 10, 4 and 0:
        // the deltas are 16, -2 and -14, which sum to zero. The coin amount is the net points
        // times coinsPerPoint.
        return players.indices.map { i ->
            val meldDelta = (effectiveMeldPoints[i] * playerCount) - totalMeldPool
            val pen = showPenaltyPoints[i]
            val total = meldDelta + pen
            PlayerSettlementResult(
                players[i].playerId,
                players[i].name,
                players[i].hasSeenMaal,
                i == winnerIndex,
                breakdowns[i],
                meldDelta,
                pen,
                total,
                total * coinsPerPoint,
                kidnapCollectedPoints[i],
                playerRoundTags[i]
            )
        }
    }

    /**
     * Returns a new list and leaves the input hand unchanged.
     */
    fun autoArrange(hand: List<Card>, maalCard: Card?): List<Card> {
        val remaining = hand.toMutableList()
        val arranged = mutableListOf<Card>()

        // Step 1: Tunellas
        val tunellas = findTunellas(remaining)
        // Melds are placed in the same greedy order as calculatePoints, so the arranged groups
        // match the melds that were excluded from deadwood.
        tunellas.forEach { tun ->
            arranged.addAll(tun)
            tun.forEach { remaining.remove(it) }
        }

        // Step 2: Pure sequences
        val sequences = findPureSequences(remaining)
        sequences.forEach { seq ->
            arranged.addAll(seq)
            seq.forEach { remaining.remove(it) }
        }

        // Step 3: Dublees
        val dublees = findDublees(remaining)
        dublees.forEach { dub ->
            arranged.addAll(dub)
            dub.forEach { remaining.remove(it) }
        }

        // Step 4: Sort remaining: Jokers first, then by suit, then by rank.
        remaining.sortWith(compareBy({ !it.isJoker }, { it.suit.ordinal }, { it.rank.ordinal }))
        // Leftovers follow the melds, sorted with jokers first, then by suit ordinal and rank
        // ordinal.
        arranged.addAll(remaining)

        return arranged
    }
}
