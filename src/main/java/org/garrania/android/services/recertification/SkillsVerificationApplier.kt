/*
 * Copies approved sign-offs from a verification list onto a RecertApplication, then marks the
 * skills step done in RecertificationService and passes the application with onComplete to
 * checkApiCalls.
 */
package org.garrania.android.services.recertification

import org.garrania.android.models.provider.application.skillverification.Verification
import org.garrania.android.models.recertification.RecertApplication

class SkillsVerificationApplier(private val app : RecertApplication,
                                private val onComplete : (RecertApplication) -> (Unit)) : (List<Verification>) -> Unit {

    override fun invoke(verifications: List<Verification>) {
        for (verification in verifications) {
            // Unapproved entries and any other permission value are skipped; a later approved
            // entry with the same permission overwrites the earlier flag, agency and name.
            if (verification.approved) {
                // 24: training officer sign-off, 26: medical director sign-off
                if (verification.verifierPermission == 24 || verification.verifierPermission == 26) {
                    if (verification.verifierPermission == 24) app.hasTOSignOff = true else app.hasMDSignOff = true
                    if (verification.verifierPermission == 24) app.toSignOffAgency = verification.agencyName else app.mdSignOffAgency = verification.agencyName
                    if (verification.verifierPermission == 24) app.toSignOffName = verification.verifierName else app.mdSignOffName = verification.verifierName
                }
            }
        }
        // The flag is set before checkApiCalls is called, even when the list is empty or no entry
        // matched.
        RecertificationService.skillsComplete = true
        RecertificationService.checkApiCalls(app, onComplete)
    }

}
