/*
 * Pairs a View and a Presenter for adding assignments: the Presenter takes user actions such as
 * loading courses, picking an available assignment, entering hours, editing, deleting or clearing,
 * and the View gets callbacks with results and errors.
 */
package org.garrania.android.views.provider.education

import java.util.ArrayList

import org.garrania.android.models.provider.education.components.Assignment
import org.garrania.android.models.provider.education.components.AvailableAssignment

/**
 * Interface to handle the Add Assignment by the Provider for the Education Component
 */
interface IAddAssignment {

    interface View {
        fun load()
        fun dismiss()
        fun onError(err: String)
        fun onViewError(err: String)
        /**
         * Overload of the String version, taking an Int instead; the argument type picks which one
         * runs.
         */
        fun onViewError(err: Int)
        fun onAssignmentAdded(assignment: Assignment)
        fun onAssignmentDeleted(id: Int)
        fun onAssignmentEdited(id: Int, hrs: Double)
        fun populateAssignmentCourses(array: ArrayList<AvailableAssignment>)
    }

    interface Presenter {
        /**
         * Hours arrive here as raw String text, while onEditAssignment takes them as a Double.
         */
        fun onAssignClicked(hours: String)
        fun getCourses()
        fun onAssignmentSelected(assignment: AvailableAssignment)
        fun onDeleteAssignment(assignment: Assignment)
        fun onEditAssignment(assignment: Assignment, hrs: Double)
        fun clearAssignment()
    }
}
