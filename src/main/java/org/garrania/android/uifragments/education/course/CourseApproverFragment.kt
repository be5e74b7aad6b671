/*
 * Shows the approver step in one of two modes, fixed at construction. In free-text mode an
 * EditText is shown and every edit goes to the presenter through setApprovedBy. There, continue
 * advances only when presenter.isStepValid() passes; otherwise it turns on validation, and later
 * edits then show or clear the error live. In selection mode a searchable list of
 * CourseDirectory.stateOffices is shown: a tap stores the office label and calls next(), and
 * continue advances without checking. The _showValidation flag is shared by the continue handler
 * and the text watcher, and each onLoad resets it.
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
import org.garrania.android.models.directory.LocationModel
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.recyclerview.education.course.CourseSelectionLocationAdapter
import org.garrania.android.utility.UtilFunctions

class CourseApproverFragment(coursePresenter: CoursePresenter, isUserInputRequired: Boolean) : CourseFragment(coursePresenter)
{
    /**
     * Assigned only in selection mode, inside onLoad.
     */
    private lateinit var _mAdapter: CourseSelectionLocationAdapter
    // Validation messages are shown only after a failed continue attempt
    private var _showValidation = false
    /**
     * Passed in by the caller. onLoad uses it to choose which of the two layouts is visible and
     * whether continue validates.
     */
    private val _isUserInputRequired: Boolean = isUserInputRequired
    /**
     * Base hint text. After a failed continue it gets " *" appended, which gives "Enter Approver
     * *".
     */
    private val _hint: String = "Enter Approver"

    init
    {
        presenter = coursePresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.fragment_course_approver, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        navigation()

        val searchView = requireView().findViewById<SearchView>(R.id.course_wizard_searchview)
        // Passes each query change to the adapter's filter. Returning false leaves the
        // SearchView's default handling in place. In selection mode, onLoad sets a listener on the
        // same view, which replaces this one.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean
            {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                _mAdapter.filter.filter(newText)
                return false
            }
        })

        requireView().findViewById<EditText>(R.id.course_approver_input_edittext).addTextChangedListener(object : TextWatcher
        {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
            {
                // Every change goes straight to the presenter, including the setText that onLoad
                // uses to restore a saved value.
                presenter.setApprovedBy(s)
                // Before a failed continue the error stays hidden. After one, each edit re-runs
                // isStepValid, so the message follows the current text.
                if (_showValidation)
                {
                    // first is true when the step is valid; second holds the message to show
                    // otherwise.
                    val showError: Pair<Boolean, String?> = presenter.isStepValid()
                    if (showError.first)
                    {
                        requireView().findViewById<TextView>(R.id.course_approver_error_textview).visibility = View.INVISIBLE
                    }
                    else
                    {
                        requireView().findViewById<TextView>(R.id.course_approver_error_textview).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.course_approver_error_textview).text = showError.second
                    }
                }
                else
                {
                    requireView().findViewById<TextView>(R.id.course_approver_error_textview).visibility = View.INVISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        onLoad()
    }

    private fun onLoad()
    {
        requireView().findViewById<TextView>(R.id.course_wizard_title_textview).text = presenter.currentStep.title
        // Reset before the saved text is restored below, so the setText call fires the watcher
        // with validation off and the error stays hidden.
        _showValidation = false

        if (_isUserInputRequired)
        {
            requireView().findViewById<LinearLayout>(R.id.course_approver_input_layout).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.course_approver_selection_layout).visibility = View.GONE

            val selected: CharSequence? = presenter.approvedBy
            // A null or empty saved value leaves the field blank, so the hint stays visible.
            if (!selected.isNullOrEmpty())
            {
                requireView().findViewById<EditText>(R.id.course_approver_input_edittext).setText(selected)
            }
        }
        else
        {
            requireView().findViewById<LinearLayout>(R.id.course_approver_input_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.course_approver_selection_layout).visibility = View.VISIBLE

            val searchView = requireView().findViewById<SearchView>(R.id.course_wizard_searchview)
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean
                {
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    _mAdapter.filter.filter(newText)
                    return false
                }
            })

            // The input layout is hidden in this mode; only the EditText's hint is set here.
            requireView().findViewById<EditText>(R.id.course_approver_input_edittext).hint = _hint

            val selected: CharSequence? = presenter.approvedBy
            val list: List<LocationModel> = CourseDirectory.stateOffices
            // The match is exact and case-sensitive on the label. If nothing matches, including
            // when no approver is stored, the adapter gets null and nothing is preselected.
            val model: LocationModel? = list.firstOrNull { it.label == selected }

            _mAdapter = CourseSelectionLocationAdapter(list, model)
            {
                // Stores the office label text through the same setter that the free-text mode
                // uses.
                presenter.setApprovedBy(it.label)
                next()
            }

            val recyclerView: RecyclerView = requireView().findViewById(R.id.course_approver_recyclerview)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = _mAdapter
        }

        val continueButton: Button = requireView().findViewById(R.id.course_approver_continue_button)
        // Validation gates only free-text mode; in selection mode continue advances without
        // calling isStepValid.
        continueButton.setOnClickListener{
            if (_isUserInputRequired)
            {
                val showError: Pair<Boolean, String?> = presenter.isStepValid()
                if (showError.first)
                {
                    // This class does not override next, so this is the same method that the list
                    // tap calls.
                    super.next()
                }
                else
                {
                    // Turning validation on makes the text watcher update the error on every later
                    // edit. The hint is recolored and gets a star, so an empty field is marked as
                    // well.
                    _showValidation = true
                    requireView().findViewById<TextView>(R.id.course_approver_error_textview).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.course_approver_error_textview).text = showError.second
                    requireView().findViewById<EditText>(R.id.course_approver_input_edittext).setHintTextColor(UtilFunctions.getColor(R.color.registryPrimary6))
                    requireView().findViewById<EditText>(R.id.course_approver_input_edittext).hint = "$_hint *"
                }
            }
            else
            {
                super.next()
            }
        }
    }

    /**
     * Only delegates to the base class; nothing that onLoad sets up is torn down here.
     */
    override fun onDestroyView()
    {
        super.onDestroyView()
    }
}
