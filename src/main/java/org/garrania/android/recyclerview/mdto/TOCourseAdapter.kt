/*
 * Shows a list of training officer courses in a RecyclerView, one inflated cell per course, and
 * lets the caller narrow the list by course name. The full list stays in itemSource, while every
 * position is read from _filteredItemSource. filter() rebuilds that list from the full one, and
 * empty() clears both lists; each then redraws the whole list. Tapping a cell passes its course to
 * the onClick callback given at construction.
 */
package org.garrania.android.recyclerview.mdto

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.mdto.to.TrainingOfficerCourse
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.utility.extensionfunctions.fromWindowsToString
import org.garrania.android.utility.extensionfunctions.toWindowsDate

class TOCourseAdapter(private var itemSource: List<TrainingOfficerCourse>, private val onClick: (TrainingOfficerCourse) -> Unit): RecyclerView.Adapter<TOCourseAdapter.ViewHolder>() {

    /**
     * Starts as the same list as itemSource, so every course shows until filter() is called.
     */
    private var _filteredItemSource: List<TrainingOfficerCourse> = itemSource

    override fun getItemCount(): Int {
        return _filteredItemSource.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.list_cell_to_course, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = _filteredItemSource[position]

        with(holder.itemView) {

            findViewById<AppCompatTextView>(R.id.name).text = item.courseName
            findViewById<AppCompatTextView>(R.id.course_date).text = item.dateCompleted.toWindowsDate().fromWindowsToString()
            findViewById<AppCompatTextView>(R.id.duration).text = item.hours
            findViewById<AppCompatTextView>(R.id.topic_map).text = item.assignedLevels
            findViewById<AppCompatTextView>(R.id.course_id).text = item.courseCatalogId
            findViewById<AppCompatTextView>(R.id.location).text = item.location
            // The agency name comes from a lookup by the course's agency id, not from a name
            // stored on the course.
            findViewById<AppCompatTextView>(R.id.agency).text = TrainingOfficerService.agency(item.agency.agencyId).name

            this.setOnClickListener { this@TOCourseAdapter.onClick(item) }
        }
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    fun filter(text: String) {

        val filteredCourses = arrayListOf<TrainingOfficerCourse>()

        itemSource.forEach { course ->
            val match = course.courseName.contains(text, ignoreCase = true)
            if (match) filteredCourses.add(course)
        }

        this._filteredItemSource= filteredCourses
        this.notifyDataSetChanged()
    }

    fun empty() {
        itemSource = listOf()
        _filteredItemSource = itemSource
        this.notifyDataSetChanged()
    }
}
