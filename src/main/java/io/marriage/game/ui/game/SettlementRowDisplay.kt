/*
 * Holds one settlement row's display values, built by SettlementDialog.fromEngineResults.
 */
package io.marriage.game.ui.game

data class SettlementRowDisplay(
    val name: String,
    val avatarIndex: Int,
    val points: Int,
    val coinsDelta: Long,
    val summary: String,
    val isWinner: Boolean
)
