/*
 * Lists one row for each RegLevel value, showing that level's description beside the status text
 * the course reports for it. The rows come from RegLevel.values() in declaration order, not from
 * the course. The course only supplies each row's status. Tapping a row passes that row's RegLevel
 * to onClick.
 */
package org.garrania.android.recyclerview.education.trainingofficer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.list_cell_course_topic.view.*

import org.garrania.android.R
import org.garrania.android.enumerations.user.details.RegLevel
import org.garrania.android.models.mdto.to.AgencyCourse

class CourseTopicsAdapter(
    val course: AgencyCourse,
    val onClick: (RegLevel) -> Unit = {}
) : RecyclerView.Adapter<CourseTopicsAdapter.ViewHolder>() {

    // Stored once so that getItemCount and onBindViewHolder always index the same array.
    val itemSource = RegLevel.values()

    override fun getItemCount(): Int {
        return itemSource.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.list_cell_course_topic, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemSource[position]

        val binding = holder.itemView
        binding.course_topic_cell_title.text = item.description
        // The status is asked of the course on every bind, so it reflects the course's state at
        // that moment.
        binding.course_topic_status_textview.text = course.getAssignmentStatus(item)

        // The listener is replaced on every bind, so a recycled holder reports its newly bound
        // level.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
