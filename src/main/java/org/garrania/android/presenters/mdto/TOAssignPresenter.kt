/*
 * Checks requested hours for a sub-topic assignment and then creates, edits or deletes it through
 * EducationService. Each check that fails sends one error to the view and stops, so nothing is
 * sent. After a successful write, the presenter fetches the education model and then the agency
 * course, and passes both to the view. The assignment picked through onAssignmentSelected is kept
 * in state and must be set before onAssignClicked can reach the server.
 */
package org.garrania.android.presenters.mdto

import com.google.gson.Gson
import org.garrania.android.R
import org.garrania.android.models.mdto.to.AgencyCourse
import org.garrania.android.models.provider.education.components.Assignment
import org.garrania.android.models.provider.education.components.AvailableAssignment
import org.garrania.android.models.provider.education.components.Component
import org.garrania.android.models.provider.education.components.SubTopic
import org.garrania.android.models.requestmodels.Errors
import org.garrania.android.services.education.AgencyEducationService
import org.garrania.android.services.education.EducationService
import org.garrania.android.views.mdto.ITrainingOfficerAssignView

class TOAssignPresenter(var view: ITrainingOfficerAssignView.View, var subTopic: SubTopic, var component: Component) : ITrainingOfficerAssignView.Presenter {

    /**
     * Null until onAssignmentSelected runs, and onAssignClicked stops at please_select_course
     * while it is null.
     */
    var assignment: AvailableAssignment? = null

    override fun onAssignClicked(course: AgencyCourse, hours: String) {
        // Blank or non-numeric text counts as 0 hours, so it gets the hours warning.
        val hrs = hours.toDoubleOrNull() ?: 0.0
        val subTop = subTopic
        val assign = assignment

        // Branches run in order and only the first match reports, so the null check comes first
        // and later branches can use assign as non-null.
        when {
            assign == null -> view.onViewError(R.string.please_select_course)
            hrs == 0.0 -> view.onViewError(R.string.hours_amount_warning)
            // Hours must come in quarter-hour steps
            (hrs*100)%25 != 0.0 -> view.onViewError(R.string.hours_increment_warning)
            // The limit is hoursRemaining, but the message quotes hoursRequired as a whole number.
            hrs > subTop.hoursRemaining() -> view.onViewError("You are trying to onAssignClicked $hours hours to${assignment?.name} when it only needs ${(subTop.hoursRequired).toInt()} hours.")
            // Only assignments without a live instructor count toward the cap, so with
            // totalAssignedHrs 8, hrs 3 and a cap of 10, 11 > 10 is rejected.
            !assign.hadLiveInstructor && (component.totalAssignedHrs()) + hrs > component.maxDistributiveEducationHours -> view.onViewError("Adding this assignment will exceed the maximum distributed education allowed for ${component.name} (${component.maxDistributiveEducationHours})")
            else -> {
                // The view shows loading before the request, and every later callback ends in a
                // view call.
                view.load()
                assign(course, hrs)
            }
        }
    }

    private fun assign(course: AgencyCourse, hours: Double) {
        // Chained calls run post, then getToEducationModel, then getAgencyCourse, then
        // onAssignmentAdded, and any failure along the way goes to view.onError. The lambda
        // parameter named EducationService holds the fetched model.
        EducationService.postTOAssignment(
                onComplete = {
                    EducationService.getToEducationModel(course.id,
                            { EducationService ->
                                AgencyEducationService.getAgencyCourse(course.id,
                                        { view.onAssignmentAdded(EducationService, it) },
                                        { view.onError(it) }
                                )
                            },
                            { view.onError(it) })
                },
                onError = {
                    try {
                        // The error body is read as Errors JSON and its first message is shown,
                        // while a parse failure or an empty list throws and the view is dismissed.
                        val error = Gson().fromJson(it, Errors::class.java!!).messages[0]
                        view.onError(error.message)
                    } catch (e: Exception) {
                        view.dismiss()
                    }
                },
                assignedHours = hours,
                course = course,
                subTopic = subTopic
        )
    }

    /**
     * Edits have no empty-selection or zero-hours check, unlike onAssignClicked.
     */
    override fun onEditAssignment(assignment: Assignment, hrs: Double) {
        val subTop = subTopic
        // An unchanged value returns without any view or network call.
        if (assignment.assignedHours == hrs) {
            return
        }
        when {
            // Remaining hours already exclude this assignment's current hours, so they are added back.
            hrs > subTop.hoursRemaining() + assignment.assignedHours ->
                view.onViewError("You are trying to assign $hrs hours to ${assignment.name} when it only needs ${subTop.hoursRequired} hours.")
            // Hours must come in quarter-hour steps
            (hrs*100%25) != 0.0 -> view.onViewError(R.string.hours_increment_warning)
            else -> {
                if (!assignment.hadLiveInstructor) {
                    // Sum of hours already assigned without a live instructor across the component
                    val totalLive = component.topic.flatMap { it.subTopic.flatMap { sb -> sb.assignments.filter { !it.hadLiveInstructor }.map { it.assignedHours } } }.sum()
                    // totalLive already holds this assignment's current hours, so they are taken
                    // away: with totalLive 9, current 2, new 4 and a cap of 10, 4 + 9 − 2 = 11 is
                    // rejected.
                    if (hrs + totalLive - assignment.assignedHours > component.maxDistributiveEducationHours) {
                        view.onViewError("Adding this assignment will exeeed the maximum distributed education allowed for ${component.name} (${component.maxDistributiveEducationHours}).")
                        // The return skips load and the patch.
                        return
                    }
                }
                view.load()
                // The error callback comes before the success callback here, the reverse of the
                // named arguments in assign.
                EducationService.patchToAssignment(assignment, hrs,
                        { error ->
                            try {
                                val err = Gson().fromJson(error, Errors::class.java!!).messages[0]
                                view.onError(err.message)
                            } catch (e: Exception) {
                                view.dismiss()
                            }
                        }, {
                    // The data is fetched again by the assignment's agencyCourseId, because no
                    // course object is passed in.
                    EducationService.getToEducationModel(assignment.agencyCourseId, { c ->
                        AgencyEducationService.getAgencyCourse(assignment.agencyCourseId,
                                { l ->
                                    view.onAssignmentEdited(c, l)
                                },
                                { error ->
                                    view.onError(error)
                                }
                        )
                    },
                            { error ->
                                view.onError(error)
                            })
                })
            }
        }
    }

    override fun onDeleteAssignment(assignment: Assignment) {
        // Deletion runs no checks and shows loading at once.
        view.load()
        // Here the error string goes straight to the view, with no JSON parsing.
        EducationService.deleteTOAssignment(assignment,
                { error -> view.onError(error) },
                {
                    EducationService.getToEducationModel(assignment.agencyCourseId,
                            { c ->
                                AgencyEducationService.getAgencyCourse(assignment.agencyCourseId,
                                        { deleted -> view.onAssignmentDeleted(c, deleted) },
                                        { error ->
                                            view.onError(error)
                                        }
                                )
                            },
                            { error ->
                                view.onError(error)
                            })

                }
        )
    }

    override fun onAssignmentSelected(assignment: AvailableAssignment) {
        // The value is only stored and is read by the next onAssignClicked.
        this.assignment = assignment
    }

}
