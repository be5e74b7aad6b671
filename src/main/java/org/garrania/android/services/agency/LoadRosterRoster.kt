/*
 * Stores a loaded roster on the given affiliation, passes every member to
 * TrainingOfficerService.chart, then leaves loadGroup once.
 */
package org.garrania.android.services.agency

import org.garrania.android.models.affiliation.Affiliation
import org.garrania.android.models.mdto.newgroup.RosterMember
import org.garrania.android.utility.DispatchGroup

internal class LoadRosterRoster(
    private val aff: Affiliation,
    private val loadGroup: DispatchGroup
) : (ArrayList<RosterMember>) -> Unit {
    override fun invoke(value: ArrayList<RosterMember>) {
        aff.roster = value
        value.forEach {
            TrainingOfficerService.chart(it)
        }
        // Leaving last means that code waiting on loadGroup runs only after the roster is assigned
        // and chart has been called for every member.
        loadGroup.leave()
    }
}
