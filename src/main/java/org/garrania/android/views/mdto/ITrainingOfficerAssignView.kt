/*
 * Declares contracts for assigning course work: the Presenter takes a selected
 * AvailableAssignment, assigns a course with hours, and edits or deletes an Assignment, while the
 * View gets a TOEducationModel and AgencyCourse on add, edit or delete, or an error.
 */
package org.garrania.android.views.mdto

import org.garrania.android.models.mdto.to.AgencyCourse
import org.garrania.android.models.mdto.to.TOEducationModel
import org.garrania.android.models.provider.education.components.Assignment
import org.garrania.android.models.provider.education.components.AvailableAssignment

interface ITrainingOfficerAssignView {
    interface View {
        fun load()
        fun onAssignmentAdded(model: TOEducationModel, course: AgencyCourse)
        fun onAssignmentEdited(model: TOEducationModel, course: AgencyCourse)
        fun onAssignmentDeleted(model: TOEducationModel, course: AgencyCourse)
        fun onError(err: String)
        fun dismiss()
        /**
         * onViewError is overloaded for an Int and a String, and Kotlin picks the overload from
         * the argument's static type at compile time.
         */
        fun onViewError(err: Int)
        fun onViewError(err: String)
    }

    interface Presenter {
        fun onAssignmentSelected(assignment: AvailableAssignment)
        /**
         * Hours arrive here as a String, while onEditAssignment takes a Double, so on this path
         * any parsing of entered text falls to the implementer.
         */
        fun onAssignClicked(course: AgencyCourse, hours: String)
        fun onEditAssignment(assignment: Assignment, hrs: Double)
        fun onDeleteAssignment(assignment: Assignment)
    }

}
