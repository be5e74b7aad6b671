/*
 * Validates and submits hour assignments from a selected available course to a sub-topic within a
 * component, and edits or deletes existing assignments. The view reports the chosen course through
 * onAssignmentSelected, which must happen before onAssignClicked can pass its checks; getCourses
 * loads the choices. Each validation reports the first failing rule to the view and stops, so only
 * input that passes every check shows loading and reaches EducationService. Assign and edit
 * failures are parsed as Errors JSON to show the first message, and the view is dismissed when
 * parsing fails.
 */
package org.garrania.android.presenters.provider.education

import com.google.gson.Gson

import org.garrania.android.R
import org.garrania.android.models.provider.education.components.Assignment
import org.garrania.android.models.provider.education.components.AssignmentResponse
import org.garrania.android.models.provider.education.components.AvailableAssignment
import org.garrania.android.models.provider.education.components.Component
import org.garrania.android.models.provider.education.components.SubTopic
import org.garrania.android.models.requestmodels.Errors
import org.garrania.android.services.education.EducationService
import org.garrania.android.services.education.course.AssignmentService
import org.garrania.android.views.provider.education.IAddAssignment

class AddAssignmentPresenter(
    var view: IAddAssignment.View,
    var subTopic: SubTopic,
    var component: Component
) : IAddAssignment.Presenter {
    /**
     * The course chosen in the view; null until onAssignmentSelected and again after
     * clearAssignment.
     */
    var assignment: AvailableAssignment? = null

    override fun onAssignClicked(hours: String) {
        // Unparsable input becomes 0.0, so it fails the amount check instead of throwing.
        val assignedHours = hours.toDoubleOrNull() ?: 0.0
        if(assignment == null) view.onViewError(R.string.please_select_course)
        else if(assignedHours == 0.0) view.onViewError(R.string.hours_amount_warning)
        // hours must be given in quarter-hour increments
        else if((assignedHours * 100) % 25 != 0.00) view.onViewError(R.string.hours_increment_warning)
        else if(assignedHours > subTopic.hoursRemaining())
            view.onViewError("You are trying to assign $hours hours to ${subTopic.label} when it only needs ${subTopic.hoursRequired} hours.")
        else if(assignedHours > (assignment?.unAssignedHours ?: 0.0))
            view.onViewError("You are trying to assign $hours from ${assignment?.name} when it only has ${assignment?.unAssignedHours} hours available.")
        else if(!assignment!!.hadLiveInstructor && (component.totalAssignedHrs() + assignedHours) > component.maxDistributiveEducationHours)
            view.onViewError("Adding this assignment will exceed the maximum distributed education allowed for ${component.name} (${component.maxDistributiveEducationHours})")
        else {
            view.load()
            assign(assignedHours)
        }
    }

    private fun assign(hours: Double){
        fun onError(it: String){
            try{ view.onError(Gson().fromJson(it, Errors::class.java).messages[0].message) }
            catch (e: Exception){ view.dismiss() }
        }
        fun onAssigned(it: AssignmentResponse){
            // The response's assignment takes its name and completion date from the selected
            // course before the view sees it.
            it.assignment.name = assignment!!.name
            it.assignment.dateCompleted = assignment!!.dateCompleted
            view.onAssignmentAdded(it.assignment)
        }
        // If the selection has been cleared, this returns without posting.
        EducationService.postAssignment(::onError, ::onAssigned, hours, subTopic, assignment?: return)
    }

    override fun onEditAssignment(assignment: Assignment, hrs: Double) {
        // Unchanged hours return early with no request.
        if(assignment.assignedHours == hrs) return
        // The assignment's current hours are added back to what remains because they are being
        // replaced; for example, 2 remaining plus 3 held allows up to 5.
        if(hrs > (subTopic.hoursRemaining() + assignment.assignedHours)){
            view.onViewError("You are trying to assign $hrs hours to ${assignment.name} when it only needs ${subTopic.hoursRequired} hours.")
            return
        }
        if((hrs * 100) % 25 != 0.00){
            view.onViewError(R.string.hours_increment_warning)
            return
        }
        if(!assignment.hadLiveInstructor){
            // Starts from the change in hours, then adds every non-live assignment across all
            // topics, so when the edited assignment is listed in the component the total equals
            // its distributed hours after the edit.
            var distributedEducationHours = hrs - assignment.assignedHours

            component.topic.map { t-> t.subTopic.map {s->
                s.assignments.map { a ->
                    if(!a.hadLiveInstructor) distributedEducationHours += a.assignedHours
                }
            } }

            if(distributedEducationHours > component.maxDistributiveEducationHours){
                view.onViewError("Adding this assignment will exeeed the maximum distributed education allowed for ${component.name} (${component.maxDistributiveEducationHours}).")
                return
            }
        }

        view.load()

        fun onError(it: String){ try{view.onError(Gson().fromJson(it, Errors::class.java).messages[0].message) }catch (e:Exception){view.dismiss()} }
        fun onEdited(){ view.onAssignmentEdited(assignment.id, hrs) }

        EducationService.patchAssignment(assignment, hrs, ::onError, ::onEdited)
    }

    /**
     * Deletion runs with no validation and no loading state.
     */
    override fun onDeleteAssignment(assignment: Assignment) {
        fun onError(it: String){ view.onError(it) }
        fun onDeleted(){ view.onAssignmentDeleted(assignment.id) }
        EducationService.deleteAssignment(assignment, ::onError, ::onDeleted)
    }

    override fun getCourses() {
        view.load()

        fun onLoaded(it: ArrayList<AvailableAssignment>) { view.populateAssignmentCourses(it) }
        fun onError(it: String) { view.onError(it) }

        AssignmentService.assignments(component.id, ::onLoaded, ::onError)
    }

    override fun clearAssignment() {
        this.assignment = null
    }

    override fun onAssignmentSelected(assignment: AvailableAssignment) {
        this.assignment = assignment
    }
}
