/*
 * Shows the cities the presenter has loaded as a wizard step, lets the user narrow them with a
 * search box, and records the tapped city before moving to the next step. onLoad builds the
 * adapter with the presenter's stored city pre-selected, and the search listener forwards every
 * text change to the adapter's filter.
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
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.recyclerview.education.course.CourseSelectionLocationAdapter

class CourseCityFragment(coursePresenter: CoursePresenter): CourseFragment(coursePresenter) {

    private lateinit var _mAdapter : CourseSelectionLocationAdapter

    init {
        presenter = coursePresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_course_city, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigation()
        onLoad()
    }

    private fun onLoad (){
        requireView().findViewById<TextView>(R.id.course_wizard_title_textview).text = presenter.currentStep.title
        requireView().findViewById<SearchView>(R.id.course_wizard_searchview).apply {
            setOnQueryTextListener(object: SearchView.OnQueryTextListener{
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return false
                }

                // Filtering happens on each keystroke, not on submit, and returning false leaves
                // default handling to the SearchView. _mAdapter is assigned further down in
                // onLoad, before any typing can reach this listener.
                override fun onQueryTextChange(newText: String?): Boolean {
                    _mAdapter.filter.filter(newText)
                    return false
                }
            })
        }

        val city = presenter.city
        val loadedCities = presenter.loadedCities
        // The stored city is matched against labels ignoring case, so "paris" pre-selects "Paris".
        // If no city is stored or none matches, selectedItem is null. Tapping a row saves the city
        // through the presenter and advances the wizard at once.
        _mAdapter = CourseSelectionLocationAdapter(
            itemSource = loadedCities,
            selectedItem = loadedCities.firstOrNull {
                it.label.lowercase() ==  city?.lowercase()
            },
            onClick = { presenter.setCity(it); next() }
        )

        requireView().findViewById<RecyclerView>(R.id.course_city_recyclerview).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = _mAdapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
