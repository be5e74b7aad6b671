package org.garrania.android.services.agency

/**
 * Stateless completion handler that does nothing, so one instance can serve every call.
 */
internal object SkillVerificationsNoOpComplete : () -> Unit {
    override fun invoke() {
        // Default no-op completion handler
    }
}
