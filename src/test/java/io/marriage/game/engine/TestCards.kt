package io.marriage.game.engine

/**
 * Parses "AS 10H QD.1 JK": rank then suit letter, ".n" for the deck index, "JK" (or "JK.n") for a
 * printed joker.
 */
fun cards(text: String): List<Card> = text.trim().split(Regex("\\s+")).map { token ->
    val code = token.substringBefore('.')
    val deck = token.substringAfter('.', "0").toInt()
    if (code == "JK") return@map Card(deckIndex = deck, isJoker = true)
    val rank = when (val r = code.dropLast(1)) {
        "A" -> Rank.ACE
        "J" -> Rank.JACK
        "Q" -> Rank.QUEEN
        "K" -> Rank.KING
        else -> Rank.entries[r.toInt() - 1]
    }
    Card(Suit.entries.first { it.name[0] == code.last() }, rank, deck)
}

fun card(text: String): Card = cards(text).single()
