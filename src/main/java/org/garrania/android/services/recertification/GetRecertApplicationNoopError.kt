package org.garrania.android.services.recertification

/**
 * Represents Noop implementation of Error lambda for Get Recert Application API Call.
 */
internal object GetRecertApplicationNoopError : (String) -> Unit {
    /**
     * Ignores the error message from the application call.
     */
    override operator fun invoke(p1: String) {}
}
