/*
 * Runs the wizard step where the user picks a course type from CourseDirectory.courseTypes. The
 * current presenter type, if any, is marked selected by id match. A tap maps the item's id to
 * CourseTypeEnum through getByID, stores it with setType and advances right away.
 */
package org.garrania.android.uifragments.education.course

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.directories.educationapi.CourseDirectory
import org.garrania.android.enumerations.education.course.CourseTypeEnum
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.recyclerview.education.course.CourseSelectionLabelAdapter

class CourseTypeFragment(coursePresenter: CoursePresenter) : CourseFragment(coursePresenter) {
    companion object { const val Tag = "COURSE_WIZARD_COURSE_TYPE" }
    init { presenter = coursePresenter }

    private lateinit var _mAdapter: CourseSelectionLabelAdapter

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View {
        return inflater.inflate(R.layout.fragment_course_type, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navigation()

        onLoad()
    }

    private fun onLoad() {
        requireView().findViewById<TextView>(R.id.course_wizard_title_textview).text = presenter.currentStep.title
        // Same note rule as the other steps: the text depends on the current course's
        // isPriorToRecertPolicyChange result.
        requireView().findViewById<TextView>(R.id.course_note_text_view).text = presenter.currentStep.note(presenter.currentCourse().isPriorToRecertPolicyChange())

        val type = presenter.type
        val types = CourseDirectory.courseTypes
        // Matches by id rather than label. When no type is set yet, the null check makes every row
        // fail, so the list opens with nothing selected.
        val currentSelectedItem = types.firstOrNull { (type != null) && (it.id == type.id) }

        // next() is called right after setType, not through a callback as on the state step.
        _mAdapter = CourseSelectionLabelAdapter(types, currentSelectedItem, onClick = {
            presenter.setType(CourseTypeEnum.getByID(it.id))
            next()
        })

        requireView().findViewById<RecyclerView>(R.id.course_type_recyclerview).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = _mAdapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
