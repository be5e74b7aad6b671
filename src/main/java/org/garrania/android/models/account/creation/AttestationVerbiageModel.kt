package org.garrania.android.models.account.creation

import java.util.Date

import org.garrania.android.enumerations.attestations.AttestationVerbiageTypeEnum

/**
 * Attestation verbiage model
 *
 * @property id identifier
 * @property type verbiage type
 * @property verbiage attestation verbiage string
 * @property effectiveDate effective date
 */
data class AttestationVerbiageModel(
    var id: Int,
    var type: AttestationVerbiageTypeEnum,
    var verbiage: String,
    var effectiveDate: Date
)
