package io.marriage.game.engine

/**
 * index runs 0 (ace) to 12 (king); the ace counts high as index 13.
 */
enum class Rank(val index: Int) {
    ACE(0), TWO(1), THREE(2), FOUR(3), FIVE(4), SIX(5), SEVEN(6),
    EIGHT(7), NINE(8), TEN(9), JACK(10), QUEEN(11), KING(12)
}
