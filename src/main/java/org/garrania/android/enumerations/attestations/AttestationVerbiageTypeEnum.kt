/*
 * Identifies attestation verbiage contexts by id and looks an id back up.
 */
package org.garrania.android.enumerations.attestations

enum class AttestationVerbiageTypeEnum private constructor(var id: Int) {
    ACCOUNT_CREATION(1),
    ACCOUNT_CREATION_MOBILE(2),
    RECERTIFICATION(3);

    companion object {
        fun from(id: Int) : AttestationVerbiageTypeEnum {
            // Ids outside 1 to 3 throw NoSuchElementException.
            return AttestationVerbiageTypeEnum.values().first { it.id == id }
        }
    }
}
