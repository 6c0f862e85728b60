/*
 * Holds shop settings: UPI payee, QR image, deposit and withdrawal minimums, coin rates, plans.
 */
package io.marriage.game.engine

data class ShopConfigData(
    val upiId: String,
    val merchantName: String,
    val qrImageBase64: String,
    val minDepositInr: Long,
    val minWithdrawInr: Long,
    val coinsPerInr: Long,
    val gemsBonusPercent: Int,
    val plans: List<ShopPlanItem> = emptyList(),
)
