/*
 * Declares contracts for editing a course's assignment components: the Presenter loads by course
 * and level ids, saves and takes a TOAssignmentAdapter, while the View receives the Component list
 * along with save, error, hours, keyboard and dismissal signals.
 */
package org.garrania.android.views.mdto

import org.garrania.android.models.provider.education.components.Component
import org.garrania.android.recyclerview.mdto.TOAssignmentAdapter

interface ITrainingOfficerAssignment {
    interface View {
        fun load()
        fun setData(components: List<Component>)
        fun completeSave()
        fun onError(err: String)
        fun updateCourseHours()
        fun dismiss()
        fun hideKeyboard()
    }

    interface Presenter {
        fun load(courseId: Int, levelId: Int)
        fun save()
        /**
         * The Presenter is handed the adapter directly, so it depends on TOAssignmentAdapter
         * itself rather than only on View methods.
         */
        fun addAdapter(adapter: TOAssignmentAdapter)
    }
}
