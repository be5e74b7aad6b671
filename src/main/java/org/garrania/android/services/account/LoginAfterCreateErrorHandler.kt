package org.garrania.android.services.account

/**
 * Handles errored login after account create.
 *
 * @property onError on error callback
 */
internal class LoginAfterCreateErrorHandler(
    private val onError: (String) -> Unit
): (String) -> Unit {

    /**
     * Forwards the error message to onError unchanged.
     */
    override fun invoke(message: String) = onError.invoke(message)
}
