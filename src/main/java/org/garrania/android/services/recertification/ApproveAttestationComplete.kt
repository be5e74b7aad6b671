package org.garrania.android.services.recertification

/**
 * Represents implementation of Complete lambda for Approve Attestation API Call, which calls
 * onComplete.
 */
internal class ApproveAttestationComplete constructor(
    private val onComplete: () -> Unit
) : (String) -> Unit {
    /**
     * The uid is ignored; only the completion signal is passed on.
     */
    override operator fun invoke(uid: String) {
        onComplete()
    }
}
