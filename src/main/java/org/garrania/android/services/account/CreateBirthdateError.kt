package org.garrania.android.services.account

/**
 * A lambda to execute additional code when a birthdate response is an error.
 *
 * @property onError Callback for when the create birthdate response is an error.
 */
class CreateBirthdateError(private val onError: (String) -> Unit): (String) -> Unit {
    /**
     * Forwards the error message to onError exactly as received.
     */
    override fun invoke(message: String) { onError(message) }
}
