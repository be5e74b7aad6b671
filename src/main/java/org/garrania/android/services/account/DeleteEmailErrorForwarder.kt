package org.garrania.android.services.account

/**
 * Delete email error forwarder.
 *
 * @property onError on error callback
 */
internal class DeleteEmailErrorForwarder(
    private val onError: (String) -> Unit
): (String) -> Unit {

    /**
     * Forwards the error message to onError without changing it.
     */
    override fun invoke(message: String) = onError.invoke(message)
}
