/*
 * Builds a roster request from the session's current role, taking agency ids from
 * TrainingOfficerService or MedicalDirectorService. The nested Credential carries the session user
 * id and a role number chosen from that same role.
 */
package org.garrania.android.models.requestmodels

import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.services.agency.MedicalDirectorService
import org.garrania.android.services.agency.TrainingOfficerService

data class RosterRequestModel(var AgencyIds: HashSet<String> = HashSet(), var Credentials: Credential = Credential()) {

    // Agency ids and credentials are always taken from the current role, whatever was passed in.
    init {
        // Any role other than training officer or medical director gets an empty set, so the
        // request names no agencies.
        AgencyIds = when (UserSession.navigation.currentRole()){
            Rights.TRAINING_OFFICER -> TrainingOfficerService.agencyIds()
            Rights.MEDICAL_DIRECTOR -> MedicalDirectorService.agencyIds()
            else -> HashSet()
        }
        // A fresh Credential re-reads the role and user id when the request is built, discarding
        // any value a caller passed in.
        Credentials = Credential()
    }
    /**
     * RoleId is 3 for a training officer and 4 for every other role, including medical director.
     */
    data class Credential(var AgencyId: String? = "00000000-0000-0000-0000-000000000000", var Id: Int = UserSession.identifiers.userId, var RoleId: Int = when(UserSession.navigation.currentRole()){
        Rights.TRAINING_OFFICER -> 3
        else -> 4
    })
}
