/*
 * Shows the wizard step for choosing who approved the course. onLoad sets the step title and asks
 * CourseDirectory for approver labels; which list comes back depends on
 * presenter.isPriorToRecertPolicyChange. It preselects the label whose id equals the presenter's
 * approvedById. A tap converts the label id through CourseApprovedByEnum.fromId, stores the result
 * and calls next(). onViewCreated calls navigation() before onLoad.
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
import org.garrania.android.enumerations.education.course.CourseApprovedByEnum
import org.garrania.android.models.directory.LabelModel
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.recyclerview.education.course.CourseSelectionLabelAdapter

class CourseApprovedByFragment(coursePresenter: CoursePresenter) : CourseFragment(coursePresenter)
{
    /**
     * Built again on each onLoad from a list that can differ between calls when the recert policy
     * flag changes.
     */
    private lateinit var _mAdapter: CourseSelectionLabelAdapter

    init
    {
        presenter = coursePresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.fragment_course_approved_by, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigation()
        onLoad()
    }

    private fun onLoad()
    {
        requireView().findViewById<TextView>(R.id.course_wizard_title_textview).text = presenter.currentStep.title

        val selected: Int? = presenter.approvedById
        val list: List<LabelModel> = CourseDirectory.approvers(presenter.isPriorToRecertPolicyChange)
        // With no stored id the filter rejects every entry, so the model is null and nothing is
        // preselected. If two labels shared an id, the first in list order would win.
        val model: LabelModel? = list.stream().filter { x -> (selected != null) && (x.id == selected) }.findFirst().orElse(null)

        _mAdapter = CourseSelectionLabelAdapter(list, model)
        {
            // The presenter receives the enum value that fromId maps from the label id, not the
            // raw id.
            presenter.setApprovedById(CourseApprovedByEnum.fromId(it.id))
            next()
        }

        val recyclerView: RecyclerView = requireView().findViewById(R.id.course_approved_by_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = _mAdapter
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }
}
