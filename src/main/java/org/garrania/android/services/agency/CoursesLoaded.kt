/*
 * Stores loaded courses in TrainingOfficerService.events, sorted newest first by completion date,
 * then leaves refreshGroup.
 */
package org.garrania.android.services.agency

import org.garrania.android.models.mdto.to.TrainingOfficerCourse
import org.garrania.android.utility.DispatchGroup

internal class CoursesLoaded(private val refreshGroup: DispatchGroup) : (List<TrainingOfficerCourse>) -> Unit {
    override fun invoke(value: List<TrainingOfficerCourse>) {
        TrainingOfficerService.events = value.sortedByDescending { it.dateCompletedAsDate() }.toList()
        // Leaves only after events is set, so code waiting on the group reads the sorted list.
        refreshGroup.leave()
    }
}
