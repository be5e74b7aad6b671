/*
 * Forwards each error message unchanged to the wrapped callback, as a String function.
 */
package org.garrania.android.services.account

class VerifyEmailOnError(private val onError: (String) -> Unit) : (String) -> Unit {
    override fun invoke(message: String) {
        onError(message)
    }
}
