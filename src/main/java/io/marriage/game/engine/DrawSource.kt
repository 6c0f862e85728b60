/*
 * Names the two piles a card can be drawn from: stock or discard.
 */
package io.marriage.game.engine

enum class DrawSource { STOCK, DISCARD }
