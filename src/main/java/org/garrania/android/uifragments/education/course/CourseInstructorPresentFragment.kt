/*
 * Offers a Yes/No list for whether a live instructor was present, and keeps the answer in the
 * shared CoursePresenter. onLoad builds two LabelModel rows from CourseYesNoEnum and pre-selects
 * the one matching presenter.instructorPresent. It then binds the rows to a RecyclerView through
 * CourseSelectionLabelAdapter. Tapping a row stores the answer and calls next() straight away, so
 * no separate confirm press is handled here.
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
import org.garrania.android.enumerations.education.course.CourseYesNoEnum
import org.garrania.android.models.directory.LabelModel
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.recyclerview.education.course.CourseSelectionLabelAdapter

/**
 * . COURSE INSTRUCTOR PRESENT FRAGMENT
 *
 *      Yes/No selection for whether an instructor was present for the Ed course.
 */

class CourseInstructorPresentFragment constructor(coursePresenter: CoursePresenter): CourseFragment(coursePresenter) {

    /**
     * Created in onLoad. Because it is lateinit, it must not be read before onViewCreated has run.
     */
    private lateinit var _mAdapter: CourseSelectionLabelAdapter

    init {
        presenter = coursePresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_course_instructor_present, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        navigation()

        onLoad()
    }

    private fun onLoad() {

        requireView().findViewById<TextView>(R.id.course_wizard_title_textview).text = presenter.currentStep.title

        // The note depends on presenter.isPriorToRecertPolicyChange, so the same step can show
        // different notes.
        requireView().findViewById<TextView>(R.id.course_note_text_view).text = presenter.currentStep.note(
            isPriorToRecertPolicyChange = presenter.isPriorToRecertPolicyChange
        )

        val selected = presenter.instructorPresent

        // Each row id is the enum ordinal. That lets both the pre-selection lookup and the click
        // handler map a row back to CourseYesNoEnum.
        val items = listOf(
            LabelModel(CourseYesNoEnum.YES.ordinal, CourseYesNoEnum.YES.description, 0),
            LabelModel(CourseYesNoEnum.NO.ordinal, CourseYesNoEnum.NO.description, 1)
        )

        // With no stored answer, selected?.ordinal is null and no Int id equals null, so no row
        // starts selected.
        val selectedLabel = items.find { it.id == selected?.ordinal }

        _mAdapter = CourseSelectionLabelAdapter(itemSource = items, selectedItem = selectedLabel) {
            // The tapped id is compared with YES.ordinal, and the resulting Boolean goes through
            // fromValue. For example, tapping No passes false.
            presenter.setInstructorPresent(hadLiveInstructor = CourseYesNoEnum.fromValue(it.id == CourseYesNoEnum.YES.ordinal))
            next()
        }

        val instructorPresentRecyclerView: RecyclerView = requireView().findViewById(R.id.course_instructor_present_recyclerview)
        instructorPresentRecyclerView.layoutManager = LinearLayoutManager(instructorPresentRecyclerView.context)
        instructorPresentRecyclerView.adapter = _mAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
