package io.marriage.game.engine

enum class Suit { SPADES, HEARTS, CLUBS, DIAMONDS }
