package org.garrania.android.services.account

/**
 * A lambda that ignores the given message when creating an email address.
 */
object CreateEmailNoOp: (String) -> Unit {
    /**
     * Discards the message, so a failure here triggers nothing further.
     */
    override fun invoke(message: String) {}
}
