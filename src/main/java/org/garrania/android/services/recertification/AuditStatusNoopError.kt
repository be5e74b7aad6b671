package org.garrania.android.services.recertification

/**
 * Represents Noop error callback for the audit status call.
 */
internal object AuditStatusNoopError : (String) -> Unit {
    /**
     * Ignores the error message, so the audit status call fails silently.
     */
    override operator fun invoke(p1: String) {}
}
