package org.garrania.android.services.recertification

import org.garrania.android.models.provider.application.skillverification.Verification

/**
 * Represents Noop implementation of Complete lambda for Get Skill Verification API Call.
 */
internal object GetSkillVerificationNoop : (List<Verification>) -> Unit {
    /**
     * Accepts the verification list, even if empty, and does nothing with it.
     */
    override operator fun invoke(p1: List<Verification>) {}
}
