/*
 * Holds the game's settings as one immutable Kotlin data class, so Kotlin supplies equals,
 * hashCode, toString and copy for it.
 */
package io.marriage.game.engine

/**
 * All twenty-one properties are read-only with no defaults, so every value must be passed when
 * building it, and changing one setting means making a new instance, for example with copy.
 */
data class GameConfigData(
    val cardsPerPlayer: Int,
    val minPlayers: Int,
    val maxPlayers: Int,
    val requiredPureSequences: Int,
    val baseScore: Int,
    val maxPenalty: Int,
    val openJokerRanks: List<String>,
    val platformCommissionPercent: Double,
    val matchStartMode: String,
    val autoStartCountdownSeconds: Int,
    val publicRoomBotsEnabled: Boolean,
    val publicRoomBotMaxBet: Long,
    val publicRoomMinBet: Long,
    val publicRoomMaxBet: Long,
    val maxMatchLimit: Long,
    val walletMultiplier: Int,
    val welcomeBonusPoints: Long,
    val bonusWageringMultiplier: Int,
    val guestLoginEnabled: Boolean,
    val otpRequiredForLogin: Boolean,
    val adminWhatsAppNumber: String
)
