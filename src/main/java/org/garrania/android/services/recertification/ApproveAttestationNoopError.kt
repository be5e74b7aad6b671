package org.garrania.android.services.recertification

/**
 * Represents Noop callback for error lambda for Approve Attestation API Call.
 */
internal object ApproveAttestationNoopError : (String) -> Unit {
    /**
     * Ignores the error message, so a failed attestation call reports nothing.
     */
    override operator fun invoke(p1: String) {}
}
