package org.garrania.android.services.account

/**
 * New email code error handler.
 *
 * @property onError on error callback
 */
internal class SendNewEmailCodeErrorHandler(
    private val onError: (String) -> Unit
) : (String) -> Unit {

    /**
     * Passes the error message through to onError unchanged.
     */
    override fun invoke(message: String) {
        onError.invoke(message)
    }
}
