/*
 * Pairs the chosen draw pile with an optional reason, which is empty by default.
 */
package io.marriage.game.engine

data class DrawDecision(val source: DrawSource, val reason: String = "")
