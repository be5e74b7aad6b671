/*
 * Builds the agency choices for one kind of pending work, each labelled with a count. itemSource
 * uses actionType to pick a list of agency ids and a list of items from TrainingOfficerService or
 * MedicalDirectorService. It counts the items for each agency and adds one AgencySelection for
 * every agency with at least one item. For Skills and Inactive, the current role picks the
 * service; Affiliations and Denials always read TrainingOfficerService. The list is rebuilt from
 * the services' current state on every call, and any other action type gives an empty list.
 */
package org.garrania.android.presenters.mdto

import org.garrania.android.enumerations.mdto.AgencySelectionType
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.agency.skills.SkillVerificationMember
import org.garrania.android.models.mdto.newgroup.AgencySelection
import org.garrania.android.models.mdto.newgroup.RosterMember
import org.garrania.android.models.mdto.to.PendingRequest
import org.garrania.android.services.agency.MedicalDirectorService
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.views.mdto.IAgencySelection

class AgencySelectionPresenter(
    view: IAgencySelection.View,
    actionType: AgencySelectionType
) : IAgencySelection.Presenter {

    var view: IAgencySelection.View = view
    /**
     * Mutable, so changing it alters what the next itemSource call returns.
     */
    var actionType: AgencySelectionType = actionType

    /**
     * Creates agency selections from the service item sources.
     */
    override fun itemSource(): List<AgencySelection> {
        val selections = ArrayList<AgencySelection>()
        when(actionType) {
            AgencySelectionType.Affiliations -> {
                // Scans every pending request once per agency id, so the cost grows with agencies
                // times requests; the name shown is the one on the last matching request.
                TrainingOfficerService.requestAgencies.forEach { a ->
                    var name = ""
                    var count = 0

                    TrainingOfficerService.requestItemSource.forEach { request: PendingRequest ->
                        if (request.agency.agencyId == a) {
                            count++
                            name = request.agency.name
                        }
                    }

                    // Agencies with no matching item are left out. The label is singular only for
                    // one: 1 gives "1 Request", 3 gives "3 Requests".
                    if (count > 0) {
                        selections.add(AgencySelection(a, name, "${if(count == 1) "$count Request" else "$count Requests"}"))
                    }
                }
            }

            AgencySelectionType.Denials -> {
                TrainingOfficerService.denialAgencies.forEach { a ->
                    var name = ""
                    var count = 0

                    // Denials match on the member's own agencyId, not on a nested agency object.
                    TrainingOfficerService.denialItemSource.forEach { member: RosterMember ->
                        if (member.agencyId == a) {
                            count++
                            name = member.agencyName
                        }
                    }

                    if (count > 0) {
                        selections.add(AgencySelection(a, name, "${if(count == 1) "$count Action" else "$count Actions"}"))
                    }
                }
            }

            AgencySelectionType.Skills -> {

                // currentRole() is forced non-null with !!, so a missing role throws
                // NullPointerException here. MEDICAL_DIRECTOR reads the medical director lists,
                // and every other role reads the training officer lists.
                val itemSource = when(UserSession.navigation.currentRole()!!) {
                    Rights.MEDICAL_DIRECTOR -> MedicalDirectorService.skillItemSource
                    else -> TrainingOfficerService.skillItemSource
                }

                val agencies = when(UserSession.navigation.currentRole()!!) {
                    Rights.MEDICAL_DIRECTOR -> MedicalDirectorService.skillAgencies
                    else -> TrainingOfficerService.skillAgencies
                }

                // The item list and the agency list must come from the same service so that the
                // ids can match.
                agencies.forEach { a ->
                    var name = ""
                    var count = 0

                    itemSource.forEach { member: SkillVerificationMember ->
                        if (member.agencyId == a) {
                            count++
                            name = member.agencyName
                        }
                    }

                    if (count > 0) {
                        selections.add(AgencySelection(a, name, "${if(count == 1) "$count Verification" else "$count Verifications"}"))
                    }
                }
            }

            // Counts inactive items the same way, labelling them as Requests.
            AgencySelectionType.Inactive -> {

                val itemSource = when(UserSession.navigation.currentRole()!!) {
                    Rights.MEDICAL_DIRECTOR -> MedicalDirectorService.inactiveItemSource
                    else -> TrainingOfficerService.inactiveItemSource
                }

                val agencies = when(UserSession.navigation.currentRole()!!) {
                    Rights.MEDICAL_DIRECTOR -> MedicalDirectorService.inactiveAgencies
                    else -> TrainingOfficerService.inactiveAgencies
                }

                agencies.forEach { a ->
                    var name = ""
                    var count = 0

                    itemSource.forEach {
                        if (it.agencyId == a) {
                            count++
                            name = it.agencyName
                        }
                    }

                    if (count > 0) {
                        selections.add(AgencySelection(a, name, "${if(count == 1) "$count Request" else "$count Requests"}"))
                    }
                }
            }

            else -> {
            }
        }
        // Entries keep the order of the service's agency id list; nothing is sorted.
        return selections
    }
}
