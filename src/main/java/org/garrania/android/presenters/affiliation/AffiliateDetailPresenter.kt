/*
 * Resolves the affiliation for this agency ID according to the user's current role, then shows it
 * in the view or removes it. Fetching shows pending affiliations as they are. Current ones first
 * go through AffiliateInfoGather, and its result goes to the view. Removal runs three asynchronous
 * steps in order: delete on the server, reload affiliations, then update the role's local data. An
 * error whose text contains "request timed out" in any letter case restarts the same fetch or
 * removal. Other errors go to view.onError.
 */
package org.garrania.android.presenters.affiliation

import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.affiliation.Affiliation
import org.garrania.android.services.agency.AffiliateService
import org.garrania.android.services.agency.MedicalDirectorService
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.services.processorutils.AffiliateInfoGather
import org.garrania.android.views.affiliation.IAffiliateDetail

/**
 * Handle interaction and collection of current/pending affiliations
 */
class AffiliateDetailPresenter(var view: IAffiliateDetail.View,
                               private val agencyID: String) : IAffiliateDetail.Presenter {

    /*

        Public methods

     */

    /**
     * Find the current agency
     */
    override fun findAgency(): Affiliation = when(UserSession.navigation.currentRole) {
        // Certification reads from the session's certification store, while the other roles ask
        // their service. Any role other than certification or medical director is treated as
        // training officer.
        Rights.CERTIFICATION -> UserSession.certification.findAffiliateById(agencyID)
        Rights.MEDICAL_DIRECTOR -> MedicalDirectorService.affiliation(agencyId = agencyID)
        else -> TrainingOfficerService.affiliation(agencyId = agencyID)
    }

    /**
     * Fetch all the extra details for the affiliation
     */
    override fun fetchDetails(displayLoad: Boolean) {
        val agency = findAgency()
        // A pending affiliation skips the info gathering and the loading screen and is populated
        // immediately.
        if(agency.pending) {
            view.populateAffiliation(agency)
            return
        }

        // Display the load screen
        if(displayLoad) view.load()

        // Gather the information
        AffiliateInfoGather.gatherInfo(onComplete = {
            view.populateAffiliation(it)
        }, onError = { error ->
            if(error.toLowerCase().contains("request timed out")) fetchDetails(displayLoad = false)
            else view.onError(error)
        }, aff = agency)
    }

    /**
     * Remove the affiliation
     */
    override fun removeAffiliation() {
        // Resolved once before the calls, so the callbacks below use this object's pending flag
        // and agency ID.
        val agency = findAgency()

        // Remove the affiliation, then reload the affiliations
        AffiliateService.removeAffiliation({
            // Reloading only happens after removal succeeds. A failure here goes straight to
            // view.onError with no timeout retry.
            AffiliateService.affiliations({
                when(UserSession.navigation.currentRole) {
                    Rights.CERTIFICATION -> {
                        // Certification edits its local lists directly and does not reload a
                        // roster: the affiliation leaves the pending list or the current list
                        // depending on its flag.
                        if(agency.pending) UserSession.certification.pendingAffiliations.remove(agency)
                        else if(!agency.pending) UserSession.certification.affiliations.remove(agency)
                        view.onRemovalComplete()
                    }
                    Rights.MEDICAL_DIRECTOR -> {
                        // The view hears of completion only after the roster has reloaded.
                        MedicalDirectorService.loadRoster(onComplete = { view.onRemovalComplete() }, onError = { view.onError(it) })
                    }
                    else -> {
                        TrainingOfficerService.loadRoster(onComplete = { view.onRemovalComplete() }, onError = { view.onError(it) })
                    }
                }
            }, onError = { view.onError(it) })
        }, onError = { error ->
            // Retry on timeout
            if(error.toLowerCase().contains("request timed out")) removeAffiliation()
            else view.onError(error)
        }, affId = agency.agency.agencyId)
    }
}
