/*
 * Read-only record of one seated room member: identity, display details, seat and status flags.
 */
package io.marriage.game.engine

data class RoomPlayerData(
    val userId: Long,
    val playerCode: String,
    val displayName: String,
    val avatarIndex: Int,
    val seatIndex: Int,
    val isBot: Boolean,
    val isGuest: Boolean,
    val isHost: Boolean,
    val isReady: Boolean,
    val isConnected: Boolean,
)
