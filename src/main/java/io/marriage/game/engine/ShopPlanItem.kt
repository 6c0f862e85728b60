package io.marriage.game.engine

/**
 * itemType is upper case: COINS, GEMS or COMBO.
 */
data class ShopPlanItem(
    val id: Long,
    val itemKey: String,
    val itemName: String,
    val label: String,
    val itemType: String,
    val coinsAdded: Long,
    val gemsAdded: Long,
    val amountInr: Long,
    val priceText: String,
    val icon: String,
    val sortOrder: Int
)
