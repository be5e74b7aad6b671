/*
 * Builds the list of agencies a user can pick from by merging the current role's pending and
 * current affiliations. Training officers and medical directors read from their services, and
 * every other role reads from the certification session store.
 */
package org.garrania.android.presenters.affiliation

import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.affiliation.Affiliation
import org.garrania.android.services.agency.MedicalDirectorService
import org.garrania.android.services.agency.TrainingOfficerService

class AffiliationSelectionPresenter {

    /**
     * Bring back all agencies
     */
    fun agencies(): List<Affiliation> {
        // A fresh list, so the sort below reorders only this copy and not the source lists.
        val allAffiliations: MutableList<Affiliation> = mutableListOf()
        val affiliations = when(UserSession.navigation.currentRole()) {
            Rights.TRAINING_OFFICER -> TrainingOfficerService.affiliations
            Rights.MEDICAL_DIRECTOR -> MedicalDirectorService.affiliations
            else -> UserSession.certification.affiliations
        }
        val pendingAffiliations = when(UserSession.navigation.currentRole()) {
            Rights.TRAINING_OFFICER -> TrainingOfficerService.pendingAffiliations
            Rights.MEDICAL_DIRECTOR -> MedicalDirectorService.pendingAffiliations
            else -> UserSession.certification.pendingAffiliations
        }

        // Create an array with the affiliations
        allAffiliations.addAll(pendingAffiliations)
        allAffiliations.addAll(affiliations)
        // Sorts by agency name ascending, so pending and current entries mix. For example, pending
        // "B" plus current "A" gives ["A", "B"]. With zero or one entry the sort is skipped.
        if(allAffiliations.count() > 1) allAffiliations.sortBy { it.agency.name }

        return allAffiliations
    }
}
