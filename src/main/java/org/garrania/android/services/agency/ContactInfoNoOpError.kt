package org.garrania.android.services.agency

/**
 * Stateless handler that drops the message, so one instance can serve every call.
 */
internal object ContactInfoNoOpError : (String) -> Unit {
    override fun invoke(message: String) {
        // Default no-op error handler
    }
}
