/*
 * Shows a single clickable row that states how many attendees the given course has, using the
 * list_cell_course_attendee_summary layout. Tapping the row runs the supplied callback, which does
 * nothing by default.
 */
package org.garrania.android.recyclerview.education.trainingofficer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.list_cell_course_attendee_summary.view.*

import org.garrania.android.R
import org.garrania.android.models.mdto.to.AgencyCourse

class CourseAttendeesSummaryAdapter(
    val course: AgencyCourse,
    val onClick: () -> Unit = {}
) : RecyclerView.Adapter<CourseAttendeesSummaryAdapter.ViewHolder>() {

    // There is always exactly one row whatever the attendee count, so the position passed to
    // onBindViewHolder is never used to pick data.
    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.list_cell_course_attendee_summary, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val binding = holder.itemView

        // Pluralises the label: a size of 0 gives "No Attendees", 1 gives "1 Attendee" and 5 gives
        // "5 Attendees". The count is read at bind time, so changes to course.attendees appear
        // only after a rebind.
        binding.course_attendee_summary_cell_title.text = when(course.attendees.size) {
            0 -> "No Attendees"
            1 -> "1 Attendee"
            else -> "${course.attendees.size} Attendees"
        }

        holder.itemView.setOnClickListener { onClick() }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
