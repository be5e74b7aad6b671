/*
 * Loads one level's course components for a view and later saves the training officer hour changes
 * made in an adapter. Loading fetches the course, keeps the level matching levelId, sorts its
 * components by sortOrder descending and passes them to the view. addAdapter must run before save,
 * because save reads the adapter's list and updatedHours. Save checks the summed hours first. It
 * then sends one delete, post or patch for each real item whose hours changed, and tracks these
 * calls with a DispatchGroup before telling the view the save is complete.
 */
package org.garrania.android.presenters.mdto

import org.garrania.android.models.mdto.to.AgencyCourse
import org.garrania.android.recyclerview.mdto.TOAssignmentAdapter
import org.garrania.android.services.education.AgencyEducationService
import org.garrania.android.services.education.EducationService
import org.garrania.android.utility.DispatchGroup
import org.garrania.android.views.mdto.ITrainingOfficerAssignment

class TOAssignmentPresenter(var view: ITrainingOfficerAssignment.View, var course: AgencyCourse): ITrainingOfficerAssignment.Presenter {
    var changesMade = false
    private lateinit var adapter: TOAssignmentAdapter

    override fun load(courseId: Int, levelId: Int) {
        view.load()
        AgencyEducationService.gatherCourseComponents(courseId, { education ->
            val model = education.level.first { it.id == levelId }

            if (model.component.size > 1) {
                model.component.sortByDescending { it.sortOrder }
            }

            //Populate adapter stuff
            view.setData(model.component)
        }, {
            view.onError(it)
        })
    }

    override fun save() {
        val pair = saveValidation()

        if (pair.first) {
            view.load()
            val group = DispatchGroup()

            adapter.list.forEach {
                if (it.real) {
                    // Every real item's id must have an entry in updatedHours, or the !! throws.
                    val hours = adapter.updatedHours[it.id]!!
                    if (hours != it.toAssignedHours()) {
                        group.enter()
                        // New hours of 0 delete the existing assignment, a previous 0 posts a new
                        // one, and any other change patches the existing one.
                        if (hours == 0.0) {
                            EducationService.deleteTOAssignment(it.assignment!!, {
                                // Success and failure both leave the group, so a failed call still
                                // lets completeSave run but its error never reaches the view.
                                group.leave()
                            }, {
                                group.leave()
                            })
                        }
                        else if (it.toAssignedHours() == 0.0) {
                            EducationService.postTOAssignment({
                                group.leave()
                            }, {
                                group.leave()
                            }, hours, it, course)
                        }
                        else {
                            EducationService.patchToAssignment(it.assignment!!, hours, {
                                group.leave()
                            }, {
                                group.leave()
                            })
                        }
                    }
                }
            }

            group.notify {
                view.completeSave()
            }
        } else {
            view.onError(pair.second)
        }
    }

    private fun saveValidation(): Pair<Boolean, String> {

        var totalAssignedHours = 0.0
        // Every entry in updatedHours is summed, including those for items that are not real, so
        // the limits apply to the course total.
        for(entry in adapter.updatedHours) {
            totalAssignedHours += entry.value
        }

        if (totalAssignedHours < 0.0) {
            return Pair(false, "Hours cannot be less than 0.")
        }

        // For example, course hours of 10 with entries of 6 and 5 give 11 and are rejected.
        if (totalAssignedHours > course!!.hours) {
            return Pair(false, "The course is over-assigned. Please remove hours before saving.")
        }

        // Only the total must be a multiple of 0.25: 1.5 passes, and 1.3 leaves a remainder and
        // fails.
        if (totalAssignedHours % .25 != 0.0) {
            return Pair(false, "Assigned hours must be in quarter-increment\n(e.g. 0.25, 0.5, 0.75).")
        }
        return Pair(true, "")
    }

    override fun addAdapter(adapter: TOAssignmentAdapter) {
        this.adapter = adapter
    }


}
