/*
 * Holds flags for in-state agency, legal pathway bypass and officer sign-offs, plus a private
 * integer status that status() maps to a dashboard status.
 */
package org.garrania.android.models.provider.application

import org.garrania.android.models.dashboard.DashboardStatusEnum

data class StateRequirement(
    var requireAgencyInState: Boolean = false,
    private var statusAgencyInState: Int = 0,
    var bypassLegalPathway: Boolean = false,
    var requiresTrainingOfficerSignoff: Boolean = true,
    var requiresMedicalDirectorSignoff: Boolean = true,
    var hasTrainingOfficerSignoff: Boolean = false,
    var hasMedicalDirectorSignoff: Boolean = false
) {

    fun status(): DashboardStatusEnum {
        // Only 1 and 2 are recognised; the default 0 or any other value, such as 5, falls through
        // to INCOMPLETE.
        return when (statusAgencyInState) {
            1 -> DashboardStatusEnum.PENDING
            2 -> DashboardStatusEnum.COMPLETE
            else -> DashboardStatusEnum.INCOMPLETE
        }
    }
}
