/*
 * Shows one wizard step where the user picks an agency from the training officer affiliations.
 * onViewCreated calls navigation() and then onLoad. onLoad sets the step title, builds one label
 * per affiliation, preselects the label that matches the presenter's stored agency name, and binds
 * the list. Tapping an entry stores its name on the presenter and calls next().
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
import org.garrania.android.models.directory.LabelModel
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.recyclerview.education.course.CourseSelectionLabelAdapter
import org.garrania.android.services.agency.TrainingOfficerService

class CourseAgencyFragment(coursePresenter: CoursePresenter) : CourseFragment(coursePresenter)
{
    /**
     * Assigned in onLoad, which runs on every onViewCreated, so a recreated view gets a new
     * adapter and never reuses the old one.
     */
    private lateinit var _mAdapter: CourseSelectionLabelAdapter

    init
    {
        presenter = coursePresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.fragment_course_agency, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigation()
        onLoad()
    }

    private fun onLoad()
    {
        requireView().findViewById<TextView>(R.id.course_wizard_title_textview).text = presenter.currentStep.title

        val selected: String? = presenter.agencyName
        // Each id is the entry's position in the affiliations list, so the first affiliation gets
        // id 0. The third argument is 1 for every entry.
        val list: List<LabelModel> = TrainingOfficerService.affiliations.mapIndexed { index, affiliation -> LabelModel(index, affiliation.agency.name, 1) }
        // Agency names are matched case-insensitively
        val model: LabelModel? = list.firstOrNull { it.label.lowercase() == selected?.lowercase() }

        // The model is null when no agency name is stored, because a null selected makes the right
        // side null, which never equals a label; the adapter then preselects nothing.
        _mAdapter = CourseSelectionLabelAdapter(list, model)
        {
            // The presenter stores the label text, not the index used as the id.
            presenter.setAgencyName(it.label)
            next()
        }

        val recyclerView: RecyclerView = requireView().findViewById(R.id.course_agency_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = _mAdapter
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }
}
