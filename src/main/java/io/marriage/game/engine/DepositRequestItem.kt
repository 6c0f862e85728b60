/*
 * Holds one deposit request: the requester, the plan, the rupee amount, the coins and gem bonus
 * asked for, the payment reference and the review state.
 */
package io.marriage.game.engine

data class DepositRequestItem(
    val id: Long,
    val userId: Long,
    val userName: String,
    val userPhone: String,
    val planId: Long,
    val planName: String,
    val amountInr: Long,
    val coinsRequested: Long,
    val gemsBonus: Long,
    val utrReference: String,
    val hasScreenshot: Boolean,
    val note: String,
    val status: String,
    val adminNote: String,
    val createdAt: String,
    val reviewedAt: String
)
