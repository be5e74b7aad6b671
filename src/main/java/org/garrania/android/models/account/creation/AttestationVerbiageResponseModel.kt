package org.garrania.android.models.account.creation

import org.garrania.android.enumerations.attestations.AttestationVerbiageTypeEnum
import org.garrania.android.utility.extensionfunctions.toDate

/**
 * Attestation verbiage response model
 *
 * @property id identifier
 * @property type verbiage type
 * @property verbiage attestation verbiage
 * @property effectiveDate effective date as a string
 */
data class AttestationVerbiageResponseModel(
    var id: Int,
    var type: Int,
    var verbiage: String,
    var effectiveDate: String
) {
    /**
     * Convert model
     *
     * @return [AttestationVerbiageModel] response
     */
    fun convert(): AttestationVerbiageModel {
        // The integer type code goes through AttestationVerbiageTypeEnum.from and the date string
        // is parsed with toDate. The id and the verbiage text pass through unchanged.
        return AttestationVerbiageModel(id, AttestationVerbiageTypeEnum.from(type), verbiage, effectiveDate.toDate())
    }
}
