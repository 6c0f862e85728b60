/*
 * Holds one lobby arena card's display data and the level that unlocks it.
 */
package io.marriage.game.ui.lobby

data class Arena(
    val name: String,
    val cityDrawable: Int,
    val modeName: String,
    val entryFee: Int,
    val coinsPerPoint: Int,
    val unlockLevel: Int = 1,
    val playerRange: String = "2-10 Players"
)
