/*
 * Wire form of an account, with integer codes and a nullable candidate id; convert turns it into
 * Account.
 */
package org.garrania.android.models.account

import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.enumerations.user.details.LegalStatus

data class AccountResponse(
    var isMods:Boolean,
    var isActive: Boolean,
    var rights: ArrayList<Int>,
    var userProfileId: String,
    var candidateId: String?,
    var legalStatusType: Int,
    var requiresPasswordChange:Boolean,
    var certificationDetails: CertificationDetailsResponse
) {
    fun convert(): Account {
        // Each rights code goes through Rights.from and the legal status code through
        // LegalStatus.from. A null candidateId becomes an empty string.
        return Account(
            isMods = this.isMods,
            isActive = this.isActive,
            rights = this.rights.map { Rights.from(it) },
            userProfileId = this.userProfileId,
            candidateId = if(this.candidateId != null) this.candidateId!! else "",
            legalStatus = LegalStatus.from(this.legalStatusType),
            requiresPasswordChange = this.requiresPasswordChange,
            certificationDetails = this.certificationDetails.convert()
        )
    }
}
