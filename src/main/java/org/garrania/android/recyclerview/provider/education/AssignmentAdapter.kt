package org.garrania.android.recyclerview.provider.education

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.provider.education.components.Assignment
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.utility.extensionfunctions.fromWindowsToString

/**
 * View adapter for displaying the assignment credits on the topic fragment. All assignments are
 * backed by a list and changes are applied directly through this view adapter.
 *
 * @param assignments The initial list of assignments that get displayed immediately upon view
 * @param [onDelete] Invoked upon the delete button being tapped or a delete swipe
 * @param [onEdit] Invoked upon the edit button being tapped or an edit swipe
 */
class AssignmentAdapter(
    assignments: ArrayList<Assignment>,
    val onDelete: (assignment: Assignment) -> Unit = {},
    val onEdit: (assignment: Assignment) -> Unit = {},
): RecyclerView.Adapter<AssignmentAdapter.ViewHolder>() {

    // The adapter keeps the caller's list rather than a copy, so adds, removes and hour updates
    // made here also show up in that list.
    var list = assignments

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    /**
     * @suppress
     */
    override fun getItemCount(): Int = list.size

    /**
     * @suppress
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is not attached here because RecyclerView adds it to the parent itself.
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_assignment, parent, false)
        return ViewHolder(layout)
    }

    /**
     * @suppress
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.itemView
        val assignment = list[position]

        /*
        This view displays in two different ways dependent on the current display state of the
        assignment. Namely, when expanded it shows a body that includes all details of the
        assignment together with a title without the assigned credits, and when collapsed it shows
        only a title that includes the assigned credits.

        Hence, the multiple text fields for assigned credits and title, as well as all fields
        displaying the assignment details.
        */
        //Assignment details
        view.findViewById<AppCompatTextView>(R.id.course_name).text = assignment.name
        view.findViewById<AppCompatTextView>(R.id.course_name_no_hours).text = assignment.name
        view.findViewById<AppCompatTextView>(R.id.hours_assigned).text = assignment.assignedHours.toString()
        // A null completion date sets null text, which leaves the field empty.
        view.findViewById<AppCompatTextView>(R.id.date_completed).text = assignment.dateCompleted?.fromWindowsToString()
        // Distributive education means no live instructor, so the flag is shown inverted: true
        // shows "No".
        view.findViewById<AppCompatTextView>(R.id.distributive_education).text = if (assignment.hadLiveInstructor) "No" else "Yes"
        view.findViewById<AppCompatTextView>(R.id.title_hours_assigned).text = view.context.getString(R.string.credits_assigned_label, assignment.assignedHours.toString())

        //Listeners
        view.findViewById<AppCompatButton>(R.id.edit).setOnClickListener { onEdit(assignment) }
        view.findViewById<AppCompatButton>(R.id.delete).setOnClickListener { onDelete(assignment) }
        view.findViewById<Button>(R.id.title_button).setOnClickListener { onAccordion(assignment) }

        //Visibility and colors
        view.findViewById<ConstraintLayout>(R.id.title_with_hours).visibility = if (!assignment.visible) View.VISIBLE else View.GONE
        view.findViewById<ConstraintLayout>(R.id.title_without_hours).visibility = if (assignment.visible) View.VISIBLE else View.GONE
        view.findViewById<ConstraintLayout>(R.id.body_background).visibility = if (assignment.visible) View.VISIBLE else View.GONE
        view.findViewById<ConstraintLayout>(R.id.button_background).visibility = if (assignment.visible) View.VISIBLE else View.GONE

        // Holders are recycled, so both branches set the arrow and the title background. Otherwise
        // a collapsed row bound into a formerly expanded holder would keep the gray header and up
        // arrow.
        if (assignment.visible) {
            view.findViewById<ImageView>(R.id.arrow_image).setImageDrawable(view.context.getDrawable(R.drawable.ic_up_arrow))
            view.findViewById<ConstraintLayout>(R.id.title_background).setBackgroundColor(UtilFunctions.getColorCompat(R.color.registryGray4))
        } else if (!assignment.visible) {
            view.findViewById<ImageView>(R.id.arrow_image).setImageDrawable(view.context.getDrawable(R.drawable.ic_down_arrow))
            view.findViewById<ConstraintLayout>(R.id.title_background).setBackgroundColor(UtilFunctions.getColorCompat(android.R.color.white))
        }
    }

    /**
     * Appends the added assignment to the end of the list.
     *
     * @param [assignment] Reference to the assignment that was added.
     */
    fun onAssignmentAdded(assignment: Assignment) {
        list.add(assignment)
        notifyDataSetChanged()
    }

    /**
     * Removes every assignment with the given id from the existing list.
     *
     * @param [id] Notation of which credit is to be removed from the list
     */
    fun onAssignmentDeleted(id: Int) {
        // This loops over a copy because removing from the list being iterated would throw
        // ConcurrentModificationException. Every assignment with the id is removed, and an unknown
        // id only triggers a refresh.
        list.toMutableList().forEach {
            if (it.id == id) {
                list.remove(it)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Represents editing this assignment by swiping.
     *
     * @param [position] Which credit has had this action executed upon it
     */
    fun onEditSwipe(position: Int) = onEdit(list[position])

    /**
     * Represents deleting this assignment by swiping.
     *
     * @param [position] Which credit has had this action executed upon it
     */
    fun onDeleteSwipe(position: Int) = onDelete(list[position])

    /**
     * Updates the hours of an existing assignment in the adapter.
     *
     * @param [id] Notation of which credit is to be updated in the list
     * @param [newHours] New number of hours for this assignment
     */
    fun onAssignmentUpdated(id: Int, newHours: Double) {
        // first throws NoSuchElementException when no assignment has this id. The hours are
        // changed on the shared object, so the caller's list sees the new value.
        val updatedAssignment = list.first { it.id == id }
        updatedAssignment.assignedHours = newHours
        notifyDataSetChanged()
    }

    /**
     * Function intended to represent a single-show accordion, only using the [Assignment.visible]
     * property factually to display on the view adapter and nothing more.
     *
     * @param [assignment] Represents which credit is currently being interacted with
     */
    fun onAccordion(assignment: Assignment) {
        // After this loop exactly one row is expanded: the tapped one, matched by id. Tapping a
        // row that is already expanded keeps it open, because its flag is set to true again.
        list.forEach {
            it.visible = it.id == assignment.id
            notifyDataSetChanged()
        }
    }

}
