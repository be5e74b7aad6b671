/*
 * Captures the course name for the wizard in one of two modes fixed at construction. When
 * _isUserInputRequired is true the user types the name; otherwise the user picks from a searchable
 * CourseDirectory list for the presenter's course type. onLoad shows one layout, sets the other to
 * GONE, and then either restores the typed name or builds the list adapter with the stored name
 * pre-selected. In typing mode, text reaches the shared CoursePresenter through the text watcher
 * and is validated lazily. In list mode, a tap stores the label and advances at once.
 */
package org.garrania.android.uifragments.education.course

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.directories.educationapi.CourseDirectory
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.recyclerview.education.course.CourseSelectionLabelAdapter
import org.garrania.android.utility.UtilFunctions

/**
 * . COURSE NAME FRAGMENT
 *
 *      User input entry or selection list for the Ed courses name.
 */

class CourseNameFragment constructor(
    coursePresenter: CoursePresenter,
    private val _isUserInputRequired: Boolean
): CourseFragment(coursePresenter) {

    /**
     * Base hint text. A failed continue press in typing mode adds an asterisk, giving "Enter
     * Course Name *".
     */
    private val _hint: String = "Enter Course Name"
    /**
     * Set to true only by a failed continue press in typing mode. onLoad resets it to false.
     */
    private var _showValidation: Boolean = false

    /**
     * Assigned only in the list branch of onLoad.
     */
    private lateinit var _mAdapter: CourseSelectionLabelAdapter

    companion object {
        const val Tag: String = "COURSE_WIZARD_COURSE_NAME"
    }

    init {
        presenter = coursePresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_course_name, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        navigation()

        requireView().findViewById<SearchView>(R.id.course_wizard_searchview).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {

            override fun onQueryTextChange(newText: String?): Boolean {
                // Runs the adapter's filter on every query change. Returning false leaves
                // SearchView's default handling in place.
                _mAdapter.filter.filter(newText)
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting the query does nothing extra here. Filtering already happens as the
                // text changes.
                return false
            }
        })

        requireView().findViewById<EditText>(R.id.course_name_input_edittext).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int){
                // The name is written before any check, so isStepValid() judges the text just
                // typed.
                presenter.setName(name = s)
                if(_showValidation) {
                    // first says whether the step passes, and second holds the message shown when
                    // it does not.
                    val isValid = presenter.isStepValid()

                    if(isValid.first) {
                        requireView().findViewById<TextView>(R.id.course_name_error_textview).visibility = View.INVISIBLE
                    } else if(!isValid.first) {
                        requireView().findViewById<TextView>(R.id.course_name_error_textview).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.course_name_error_textview).text = isValid.second
                    }
                } else if(!_showValidation) {
                    // Until a continue press has failed, typing keeps the error hidden.
                    requireView().findViewById<TextView>(R.id.course_name_error_textview).visibility = View.INVISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        onLoad()
    }

    private fun onLoad() {

        requireView().findViewById<TextView>(R.id.course_wizard_title_textview).text = presenter.currentStep.title

        // Cleared before setText restores a name, so the watcher that setText triggers keeps the
        // error hidden.
        _showValidation = false

        // Chooses the mode. The unused layout is set to GONE, so it takes no space.
        if(_isUserInputRequired) {
            requireView().findViewById<LinearLayout>(R.id.course_name_input_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.course_name_selection_layout).visibility = View.GONE

            val name = presenter.name

            // Only a non-empty stored name is put back into the field. The watcher then stores the
            // same text again.
            name?.let { if(it.isNotEmpty())
                requireView().findViewById<EditText>(R.id.course_name_input_edittext).setText(it) }

        } else if(!_isUserInputRequired) {
            requireView().findViewById<LinearLayout>(R.id.course_name_input_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.course_name_selection_layout).visibility = View.VISIBLE

            requireView().findViewById<EditText>(R.id.course_name_input_edittext).hint = _hint

            val selected = presenter.name

            // presenter.type!! throws if no course type has been set, so list mode requires the
            // type to be chosen before this step loads.
            val items = CourseDirectory.namesForTypes(presenter.type!!)

            // The stored name is matched by label text. If no label equals it, nothing starts
            // selected.
            val selectedLabel = items.find { it.label == selected }

            _mAdapter = CourseSelectionLabelAdapter(itemSource = items, selectedItem = selectedLabel) {
                // A tap stores the label as the name and advances without going through the
                // continue button.
                presenter.setName(it.label)
                next()
            }

            val nameRecyclerView: RecyclerView = requireView().findViewById(R.id.course_name_recyclerview)
            nameRecyclerView.layoutManager = LinearLayoutManager(nameRecyclerView.context)
            nameRecyclerView.adapter = _mAdapter
        }

        requireView().findViewById<Button>(R.id.course_name_continue_button).setOnClickListener {

            // Only typing mode checks the step before advancing.
            if(_isUserInputRequired) {
                val isValid = presenter.isStepValid()

                if(isValid.first) {
                    super.next()
                } else if(!isValid.first) {
                    // Switches on live validation and marks the field: the error text is shown,
                    // the hint is recoloured to registryPrimary6, and an asterisk is added to the
                    // hint.
                    _showValidation = true
                    requireView().findViewById<TextView>(R.id.course_name_error_textview).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.course_name_error_textview).text = isValid.second
                    requireView().findViewById<EditText>(R.id.course_name_input_edittext).setHintTextColor(UtilFunctions.getColor(R.color.registryPrimary6))
                    requireView().findViewById<EditText>(R.id.course_name_input_edittext).hint = "$_hint *"
                }
            } else if(!_isUserInputRequired) {
                // In list mode the button advances without calling isStepValid(), whatever name
                // the presenter holds.
                super.next()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
