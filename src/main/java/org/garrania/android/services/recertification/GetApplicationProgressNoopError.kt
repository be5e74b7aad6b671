package org.garrania.android.services.recertification

/**
 * Represents Noop callback for error lambda for Get Application Progress call.
 */
internal object GetApplicationProgressNoopError : (String) -> Unit {
    /**
     * Ignores the error message from the progress call.
     */
    override operator fun invoke(p1: String) {}
}
