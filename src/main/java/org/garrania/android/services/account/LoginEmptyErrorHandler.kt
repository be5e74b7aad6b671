package org.garrania.android.services.account

/**
 * Error callback that ignores the error message.
 */
internal object LoginEmptyErrorHandler : (String) -> Unit {
    /**
     * Discards the message. Pass this where a failure needs no reaction.
     */
    override fun invoke(message: String) {
        return
    }
}
