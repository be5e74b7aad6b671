package org.garrania.android.services.recertification

/**
 * Represents implementation of Error lambda for Get Criminal History API Call.
 * Calls "onError" with a fixed message.
 */
internal class GetCriminalHistoryError(private val onError: (errorResponse: String) -> Unit) :
    (String) -> Unit {
    override operator fun invoke(p1: String) {
        // The incoming message is dropped and replaced by this fixed text.
        onError("Error Retrieving Criminal History")
    }
}
