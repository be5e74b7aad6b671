package org.garrania.android.services.account

/**
 * Delete email error handler.
 *
 * @property onError on error callback
 */
internal class DeleteEmailErrorHandler(
    private val onError: (String) -> Unit
): (String) -> Unit {

    /**
     * Passes the error message through to onError unchanged.
     */
    override fun invoke(message: String) {
        onError.invoke(message)
    }
}
