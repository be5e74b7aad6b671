package org.garrania.android.services.recertification

/**
 * Represents implementation of Error lambda for Get Recert Application API Call.
 * Calls "onError" with a fixed message.
 */
internal class GetRecertApplicationError(private val onError: (errorResponse: String) -> Unit) :
    (String) -> Unit {
    override operator fun invoke(p1: String) {
        // The incoming error text is dropped and replaced by this fixed message.
        onError("Error Retrieving Application Info")
    }
}
