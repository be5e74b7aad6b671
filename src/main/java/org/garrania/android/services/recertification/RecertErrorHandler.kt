/*
 * Forwards errors to onError, discarding the incoming message in favour of one fixed text.
 */
package org.garrania.android.services.recertification

class RecertErrorHandler(private val onError: (String) -> Unit): (String) -> Unit {
    override fun invoke(p1: String) {
        onError("Error Retrieving Application Info")
    }
}
