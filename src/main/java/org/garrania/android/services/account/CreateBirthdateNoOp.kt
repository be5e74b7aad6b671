package org.garrania.android.services.account

/**
 * A lambda that ignores the given message when creating a birthdate.
 */
object CreateBirthdateNoOp: (String) -> Unit {
    /**
     * Discards the message, so a failure here triggers nothing further.
     */
    override fun invoke(message: String) {}
}
