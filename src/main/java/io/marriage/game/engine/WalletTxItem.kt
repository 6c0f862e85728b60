package io.marriage.game.engine

data class WalletTxItem(
    val id: Long,
    val walletType: String,
    val txType: String,
    val amount: Long,
    val balanceBefore: Long,
    val balanceAfter: Long,
    val note: String,
    val createdAt: String
)
