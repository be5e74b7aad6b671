/*
 * Shows a wizard step with a two-row Yes/No list, and the answer is stored through the presenter's
 * setProviderTaught. Once the view exists, navigation() runs and then onLoad sets the title from
 * the current step. It builds the rows from CourseYesNoEnum and preselects the row that matches
 * presenter.providerTaught. Tapping a row converts it back to a CourseYesNoEnum value, stores it
 * and calls next().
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

class CourseSelfTaughtFragment(coursePresenter: CoursePresenter) : CourseFragment(coursePresenter) {
    private lateinit var adapter: CourseSelectionLabelAdapter

    init {
        presenter = coursePresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater?.inflate(R.layout.fragment_course_self_taught, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigation()
        onLoad()
    }

    private fun onLoad() {
        // --- Title
        val textView = requireView().findViewById<TextView>(R.id.course_wizard_title_textview)
        textView.text = presenter.currentStep.title

        // --- Recycler View
        val selectedItem = presenter.providerTaught
        // Row ids are the enum ordinals, and the third argument puts Yes (0) before No (1).
        val labels = listOf(
            LabelModel(CourseYesNoEnum.YES.ordinal, CourseYesNoEnum.YES.description, 0),
            LabelModel(CourseYesNoEnum.NO.ordinal, CourseYesNoEnum.NO.description, 1))

        // While providerTaught is still null the comparison never matches, so neither row starts
        // selected.
        val cyneLabel = labels.find { it.id == selectedItem?.ordinal }
        adapter = CourseSelectionLabelAdapter(labels, cyneLabel) {
            // Only the Yes row yields true here, and any other id, such as NO's ordinal, yields
            // false before fromValue maps the Boolean back to the enum.
            val selectedCyne = CourseYesNoEnum.fromValue(it.id == CourseYesNoEnum.YES.ordinal)
            presenter.setProviderTaught(selectedCyne)
            next()
        }

        val linearLayoutManager = LinearLayoutManager(recyclerview?.context)
        recyclerview.layoutManager = linearLayoutManager
        recyclerview.adapter = adapter
    }

    private val recyclerview
        get() = requireView().findViewById<RecyclerView>(R.id.course_self_taught_recyclerview)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
