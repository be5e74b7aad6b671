/*
 * Holds one skill verification record. date and verifierRole derive display text from verifyDate
 * and verifierPermission through fromWindowsToString and VerifierRole.
 */
package org.garrania.android.models.provider.application.skillverification

import org.garrania.android.enumerations.skillsverification.VerifierRole
import org.garrania.android.utility.extensionfunctions.fromWindowsToString

data class Verification(
    var skillVerificationId: String = "",
    var approved: Boolean = false,
    var denied: Boolean = false,
    var verifierName: String = "",
    var verifierPermission: Int = -1,
    var agencyName: String = "",
    var verifyDate: String = "",
    var signId: String = "") {

    /**
     * Recomputed on each read, so it follows later changes to verifyDate.
     */
    val date: String
        get() {
            return fromWindowsToString(this.verifyDate)
        }

    fun verifierRole(): String {
        return VerifierRole.getById(verifierPermission).description
    }
}
