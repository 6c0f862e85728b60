package io.marriage.game.engine

data class NotificationItem(
    val id: Long,
    val title: String,
    val message: String,
    val category: String,
    val isRead: Boolean,
    val createdAt: String
)
