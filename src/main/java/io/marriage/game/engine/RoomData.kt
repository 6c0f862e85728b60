/*
 * Carries one game room's state as read-only values: identifiers, host, stakes, deck and seat
 * limits, status and start settings, and its players as RoomPlayerData entries.
 */
package io.marriage.game.engine

data class RoomData(
    val id: Long,
    val roomCode: String,
    val roomType: String,
    val categoryId: Long,
    val categoryName: String,
    val title: String,
    val hostUserId: Long,
    val betPoints: Long,
    val requiredWalletBalance: Long,
    val requiredDecks: Int,
    val cardsPerPlayer: Int,
    val maxPlayers: Int,
    val playerCount: Int,
    val botsAllowed: Boolean,
    val status: String,
    val startMode: String,
    val countdownEndsAt: String,
    val currentMatchId: Long,
    val players: List<RoomPlayerData>,
)
