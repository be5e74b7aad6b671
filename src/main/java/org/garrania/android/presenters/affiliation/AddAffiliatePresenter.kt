/*
 * Drives an add-affiliation screen by fetching and caching each state's agencies, listing their
 * names, and tracking the chosen agency plus, for a medical director, a license number and state.
 * Every input change re-checks canSubmit to enable or disable the review button. onAgencySelected
 * relies on findStateAgencies having already loaded the current state's list. Submitting chains
 * three calls: add the affiliation, reload affiliations, then load a roster for the role.
 */
package org.garrania.android.presenters.affiliation

import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.affiliation.Agency
import org.garrania.android.resources.ReferenceDataResource
import org.garrania.android.services.agency.AffiliateService
import org.garrania.android.services.agency.MedicalDirectorService
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.views.affiliation.IAddAffiliate

class AddAffiliatePresenter(val view: IAddAffiliate.View) : IAddAffiliate.Presenter {
    /**
     * Agency lists keyed by state; an entry is stored only when a fetch succeeds, so a failed
     * state is fetched again on the next selection.
     */
    private val stateMap = hashMapOf<String, List<Agency>>()
    /**
     * Set before the fetch starts, so late callbacks can tell whether their state is still the
     * selected one.
     */
    var currentState = ""
    var mdState = ""
    var mdLicense = ""
    /**
     * canSubmit treats a blank agencyId as meaning no agency is chosen yet.
     */
    var currentAgency = Agency()

    val onError: (String) -> Unit = { e -> view.onError(e) }
    val onComplete: () -> Unit = { view.onAssigned() }

    override fun findStateAgencies(state: String) {
        currentState = state
        if (stateMap[state] == null) {
            ReferenceDataResource.getStateAgencies(state, { e -> view.onError(e) }) { agencies ->
                stateMap.put(state, agencies)
                // A reply for a state the user has since left is cached but not shown, so it
                // cannot replace the newer list.
                if (state == currentState) populateList(agencies)
            }
        } else {
            populateList(stateMap[state]!!)
        }
    }

    fun populateList(list: List<Agency>) {
        view.populateAgencies(Array(list.size) {
            with(view) {
                enableReviewButton(canSubmit())
            }
            list[it].name
        })
    }

    override fun onLicenseNumberEntered(chars: CharSequence) {
        mdLicense = chars.toString()
        view.enableReviewButton(canSubmit())
    }

    override fun licenseStateSelected(state: String) {
        mdState = state
        view.enableReviewButton(canSubmit())
    }

    override fun onAgencySelected(agencyName: String) {
        // Throws if the state's list is not cached or no agency has this name.
        currentAgency = stateMap[currentState]!!.first { it.name == agencyName }
        view.enableReviewButton(canSubmit())
    }

    /**
     * && binds tighter than ||, so license fields are required only in the MEDICAL_DIRECTOR role;
     * for example, a training officer with a state and an agency can submit.
     */
    fun canSubmit() = !currentState.isBlank() &&
        !currentAgency.agencyId.isBlank() &&
        (UserSession.navigation.currentRole() != Rights.MEDICAL_DIRECTOR || !mdLicense.isBlank() && !mdState.isBlank())

    /**
     * On success the affiliations are reloaded, then the roster for the current role. License
     * fields not given take the ones entered on screen; empty ones are sent as null.
     */
    override fun submitAffiliate(licenseNumber: String, licenseState:String) {
        AffiliateService.addAffiliation(
            {
                AffiliateService.affiliations(
                    {
                        // Any role other than these two reloads affiliations a second time before
                        // reporting success.
                        when (UserSession.navigation.currentRole()) {
                            Rights.MEDICAL_DIRECTOR -> MedicalDirectorService.loadRoster(onComplete, onError)
                            Rights.TRAINING_OFFICER -> TrainingOfficerService.loadRoster(onComplete, onError)
                            else -> AffiliateService.affiliations({ view.onAssigned() }, { e -> view.onError(e) })
                        }
                    },
                    { e -> view.onError(e) })
            },
            { e -> view.onError(e) },
            currentAgency,
            licenseNumber.ifEmpty { mdLicense }.ifEmpty { null },
            licenseState.ifEmpty { mdState }.ifEmpty { null })
    }
}
