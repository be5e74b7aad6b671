package org.garrania.android.services.recertification

/**
 * Represents Noop implementation of Error lambda for Get Skill Verification API Call.
 */
internal object GetSkillVerificationNoopError : (String) -> Unit {
    /**
     * Ignores the error message from the skill verification call.
     */
    override operator fun invoke(p1: String) {}
}
