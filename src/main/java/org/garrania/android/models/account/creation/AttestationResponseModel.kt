package org.garrania.android.models.account.creation

/**
 * Attestation response model
 *
 * @property attestation attestation verbiage response model
 */
data class AttestationResponseModel(
    var attestation: AttestationVerbiageResponseModel
) {
    /**
     * Convert model
     *
     * @return attestation verbiage model
     */
    fun convert(): AttestationVerbiageModel {
        // Only the inner verbiage model is returned, so the wrapper object is dropped.
        return attestation.convert()
    }
}
