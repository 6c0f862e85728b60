/*
 * Holds one withdrawal request as an immutable value: requester, coin and INR amounts,
 * payout target, status, and review notes and times.
 */
package io.marriage.game.engine

data class WithdrawRequestItem(
    val id: Long,
    val userId: Long,
    val userName: String,
    val userPhone: String,
    val amountCoins: Long,
    val amountInr: Double,
    val payoutMethod: String,
    val payoutDetails: String,
    val note: String,
    val status: String,
    val utrReference: String,
    val adminNote: String,
    val createdAt: String,
    val reviewedAt: String
)
