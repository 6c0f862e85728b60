/*
 * Result of an authentication attempt: a success flag plus a message.
 */
package io.marriage.game.engine

data class AuthResult(val success: Boolean, val message: String)
