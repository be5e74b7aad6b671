/*
 * Fills an Affiliation with its training officers, medical directors and agency phones by issuing
 * three service requests and merging each result into the same object. Three shared completion
 * flags record which requests have returned, and gatherInfo resets them at the start of each call.
 * onComplete receives the filled affiliation once all three flags are set. Any error is handed
 * straight to the caller's onError. The flags belong to the object, so overlapping gatherInfo
 * calls share and reset the same flags.
 */
package org.garrania.android.services.processorutils

import org.garrania.android.enumerations.api.OfficerType
import org.garrania.android.models.affiliation.Affiliation
import org.garrania.android.services.agency.AffiliateService

object AffiliateInfoGather {
    internal var toComplete = false
    internal var mdComplete = false
    internal var phoneComplete = false

    // Runs three requests in parallel; onComplete fires once all of them have finished.
    fun gatherInfo(onComplete: (Affiliation) -> Unit, onError: (String) -> Unit, aff : Affiliation) {
        toComplete = false
        mdComplete = false
        phoneComplete = false

        AffiliateService.gatherAffiliateOfficers(
            {
                // Clearing before adding replaces the list rather than appending, so gathering
                // again leaves no duplicates.
                aff.trainingOfficers.clear()
                aff.trainingOfficers.addAll(it)

                toComplete = true
                if (checkComplete()) {
                    onComplete.invoke(aff)
                }
            },
            onError,
            aff,
            type = OfficerType.TO
        )

        AffiliateService.gatherAffiliateOfficers(
            {
                aff.medicalDirectors.clear()
                aff.medicalDirectors.addAll(it)

                mdComplete = true
                if (checkComplete()) {
                    onComplete.invoke(aff)
                }
            },
            onError,
            aff,
            type = OfficerType.MD
        )

        AffiliateService.getAgencyPhones(
            {
                aff.phone.clear()
                aff.phone.addAll(it)

                phoneComplete = true
                if (checkComplete()) {
                    onComplete.invoke(aff)
                }
            },
            onError,
            aff.agency.agencyId
        )
    }

    /**
     * Whichever of the three callbacks finishes last sees all flags true and triggers onComplete.
     */
    private fun checkComplete(): Boolean {
        return (mdComplete && toComplete && phoneComplete)
    }
}
