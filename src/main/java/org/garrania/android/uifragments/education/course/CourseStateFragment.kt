/*
 * Runs the wizard step where the user picks a state from CourseDirectory.states in a searchable
 * list. onLoad registers the search listener, builds the adapter with any state the presenter
 * already holds marked as selected, and attaches it to the RecyclerView. A tap goes to
 * presenter.setState, and the step advances only through the callback passed to it.
 */
package org.garrania.android.uifragments.education.course

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.directories.educationapi.CourseDirectory
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.recyclerview.education.course.CourseSelectionLocationAdapter

class CourseStateFragment(coursePresenter: CoursePresenter) : CourseFragment(coursePresenter) {
    init { presenter = coursePresenter }
    
    /**
     * Assigned in onLoad after the query listener is registered; the listener reads it only when
     * the query text changes.
     */
    private lateinit var _mAdapter: CourseSelectionLocationAdapter

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View {
        return inflater.inflate(R.layout.fragment_course_state, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigation()
        onLoad()
    }

    private fun onLoad() {
        requireView().findViewById<TextView>(R.id.course_wizard_title_textview).text = presenter.currentStep.title
        requireView().findViewById<SearchView>(R.id.course_wizard_searchview).setOnQueryTextListener(object:
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }
            // Hands each change to the adapter's Filter. Returning false lets SearchView keep its
            // default handling.
            override fun onQueryTextChange(newText: String?): Boolean {
                _mAdapter.filter.filter(newText)
                return false
            }
        })

        val state = presenter.state
        val states = CourseDirectory.states
        // Compares labels ignoring case, so a stored "texas" selects the label "Texas". A null
        // state never matches, and then nothing is preselected.
        val currentSelectedItem = states.firstOrNull { it.label.lowercase() == state?.lowercase() }

        _mAdapter = CourseSelectionLocationAdapter(states, currentSelectedItem, onClick = { it ->
            presenter.setState(it) {
                next()
            }
        })

        requireView().findViewById<RecyclerView>(R.id.course_state_recyclerview).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = _mAdapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
