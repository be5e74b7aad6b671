/*
 * Wizard step that lists the countries from CourseDirectory in a searchable RecyclerView. Each
 * change in the search box goes to the adapter's filter. Tapping a country stores it on the
 * presenter and moves straight to the next step, with no continue button. The country the
 * presenter already holds is matched by label and passed to the adapter as the preselected item.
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

class CourseCountryFragment(coursePresenter: CoursePresenter) : CourseFragment(coursePresenter) {
    /**
     * Created in onLoad after the search listener is registered; the listener only reads it when
     * the query text changes.
     */
    private lateinit var _mAdapter: CourseSelectionLocationAdapter

    init {
        presenter = coursePresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_course_country, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigation()
        onLoad()
    }

    private fun onLoad() {
        requireView().findViewById<TextView>(R.id.course_wizard_title_textview).text = presenter.currentStep.title
        requireView().findViewById<SearchView>(R.id.course_wizard_searchview).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves the SearchView's default submit handling in place.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Every keystroke, including clearing the box, is passed to the adapter's filter.
                _mAdapter.filter.filter(newText)
                return false
            }
        })

        val courseCountry = presenter.country
        val countries = CourseDirectory.countries
        // Preselect the country already held by the presenter, ignoring case
        val selectedCountry = countries.firstOrNull { it.label.lowercase() == courseCountry?.lowercase() }
        _mAdapter = CourseSelectionLocationAdapter(
            countries,
            selectedCountry
        ) { selectedItem ->
            presenter.setCountry(selectedItem)
            // A selection advances the wizard immediately.
            next()
        }

        val countriesList = requireView().findViewById<RecyclerView>(R.id.course_country_recyclerview)
        // Lays the countries out as a single vertical list.
        countriesList.layoutManager = LinearLayoutManager(countriesList.context)
        countriesList.adapter = _mAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
