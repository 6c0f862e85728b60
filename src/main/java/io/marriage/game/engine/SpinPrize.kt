package io.marriage.game.engine

data class SpinPrize(val label: String, val coins: Long, val gems: Long)
