package org.garrania.android.services.account

/**
 * A lambda to execute additional code when an email response is an error.
 *
 * @property onError Callback for when the create email response is an error.
 */
class CreateEmailError(private val onError: (String) -> Unit): (String) -> Unit {
    /**
     * Forwards the error message to onError exactly as received.
     */
    override fun invoke(message: String) { onError(message) }
}
