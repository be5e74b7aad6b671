/*
 * Backs a menu for one roster member of an agency. On construction it loads the agency affiliation
 * for the current role and picks the member by id. It then either passes that member's stored
 * contact info straight to the view or fetches it first. Removal goes through the training officer
 * service, whatever the role, and on success drops the member from the affiliation roster before
 * the view is told.
 */
package org.garrania.android.presenters.mdto

import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.affiliation.Affiliation
import org.garrania.android.models.mdto.newgroup.RosterMember
import org.garrania.android.services.agency.MedicalDirectorService
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.views.mdto.IRosterMenu

class RosterMenuPresenter(view: IRosterMenu.View, val agencyId: String, rosterId: Int): IRosterMenu.Presenter {
    private val affiliate = getAffiliate()
    var view: IRosterMenu.View = view
    /**
     * If no roster entry has the given id, an empty RosterMember is used so the presenter still
     * builds.
     */
    private val rosterMember = try {
        affiliate.roster.first {it.userId.value == rosterId}
    } catch (e: NoSuchElementException) { RosterMember() }

    init {
        // Contact info whose userId is 0 counts as not loaded, so it is fetched before the view is
        // notified.
        if(rosterMember.contactInfo != null &&
            rosterMember.contactInfo!!.userId != 0) view.onMemberInfoLoaded(rosterMember)
        else fetchContactInfo()
    }

    fun getAffiliate(): Affiliation {
        // Any role other than medical director is served by the training officer service.
        return when (UserSession.navigation.currentRole()) {
            Rights.MEDICAL_DIRECTOR -> MedicalDirectorService.affiliation(agencyId = agencyId)
            else -> TrainingOfficerService.affiliation(agencyId = agencyId)
        }
    }

    override fun getMemberName(): String { return rosterMember.fullName }

    /**
     * Both branches store the fetched info on the member before notifying the view, so later view
     * calls see it.
     */
    private fun fetchContactInfo(){
        when (UserSession.navigation.currentRole()) {
            Rights.MEDICAL_DIRECTOR -> MedicalDirectorService.rosterMemberContactInfo(agencyId = agencyId, memberProfileId = rosterMember.userProfileId, { contactInfo ->
                rosterMember.contactInfo = contactInfo
                view.onMemberInfoLoaded(rosterMember)
            })
            else -> TrainingOfficerService.rosterMemberContactInfo(agencyId = agencyId, memberProfileId = rosterMember.userProfileId, { contactInfo ->
                rosterMember.contactInfo = contactInfo
                view.onMemberInfoLoaded(rosterMember)
            })

        }
    }

    override fun removeMember() {
        TrainingOfficerService.removeRosterMember(
                affiliate.agency.agencyId,
                rosterMember,
                { getAffiliate().roster.remove(rosterMember) //Remove from Affiliations roster
                    view.onMemberRemoved()
                },
                { error -> view.onError(error) }
        )
    }

    override fun getDeleteRosterMessage(): String {
        return "Are you sure you want to  remove ${rosterMember.fullName} from ${affiliate.agency.name}"
    }

}
