/*
 * Error handler that passes the incoming message to onError unchanged.
 */
package org.garrania.android.services.recertification

class SubmitApplicationError(private val onError : (String) -> Unit) : (String) -> Unit {

    override fun invoke(message: String) {
        onError(message)
    }

}
