/*
 * Holds one game-history entry tied to a user id, with the summary and creation time kept as plain
 * strings.
 */
package io.marriage.game.engine

data class GameHistoryItem(
    val id: Long,
    val userId: Long,
    val mode: String,
    val arena: String,
    val playersCount: Int,
    val maalCard: String,
    val userMaalPts: Int,
    val totalPoints: Int,
    val coinsDelta: Long,
    val result: String,
    val tunellaCount: Int,
    val summaryJson: String,
    val createdAt: String
)
