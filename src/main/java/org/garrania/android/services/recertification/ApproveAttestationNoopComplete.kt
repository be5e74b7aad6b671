package org.garrania.android.services.recertification

/**
 * Represents Noop callback for Complete lambda for Approve Attestation API Call.
 */
internal object ApproveAttestationNoopComplete : () -> Unit {
    /**
     * Does nothing when the attestation call completes.
     */
    override operator fun invoke() {}
}
