/*
 * Shows one wizard step where the user picks the course's recertification model from a list. Once
 * the view exists, navigation() runs and then onLoad sets the step title from the presenter's
 * current step. It turns each active recertification model in EducationDirectory into a label row
 * and preselects the row whose id matches the current course's modelId. Tapping a row stores that
 * id through the presenter and then calls next().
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
import org.garrania.android.directories.educationapi.EducationDirectory
import org.garrania.android.models.directory.LabelModel
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.recyclerview.education.course.CourseSelectionLabelAdapter

class CourseRecertificationModelFragment(coursePresenter: CoursePresenter) : CourseFragment(coursePresenter) {
    private lateinit var adapter: CourseSelectionLabelAdapter

    init {
        presenter = coursePresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_course_recertification_model, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigation()
        // onLoad runs here rather than in onCreateView because it reaches its views through
        // requireView, which throws until the inflated view has been returned.
        onLoad()
    }

    private fun onLoad() {
        // --- Title
        val textView = requireView().findViewById<TextView>(R.id.course_wizard_title_textview)
        textView.text = presenter.currentStep.title

        // --- Recycler View
        val modelId = presenter.currentCourse().modelId
        val labels = EducationDirectory.activeRecertificationModels.map {
            LabelModel(it.id, it.label, it.sortOrder)
        }

        // This is null when no model id matches, for example modelId 7 against models 3 and 5, and
        // then no row starts selected.
        val model = labels.find { it.id == modelId }
        adapter = CourseSelectionLabelAdapter(labels, model) { selectedItem ->
            presenter.setRecertificationModel(selectedItem.id)
            next()
        }

        val linearLayoutManager = LinearLayoutManager(recyclerview?.context)
        recyclerview.layoutManager = linearLayoutManager
        recyclerview.adapter = adapter
    }

    /**
     * Each read runs findViewById again on the current view, so this can only be used while the
     * fragment's view exists.
     */
    private val recyclerview
        get() = requireView().findViewById<RecyclerView>(R.id.course_recertification_model_recyclerview)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
