/*
 * Collects the instructor's name for a course wizard step and writes each keystroke into the
 * shared CoursePresenter through setInstructor. Validation is lazy. The error text stays hidden
 * while the user types until a continue press fails presenter.isStepValid(). After that, every
 * change re-checks the step and shows or hides the message live. onViewCreated wires the base
 * navigation and the text watcher before onLoad fills in the title, the hint and any stored name,
 * so a restored name also passes through the watcher.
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
import android.widget.TextView
import org.garrania.android.R
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.utility.UtilFunctions

/**
 * . COURSE INSTRUCTOR NAME FRAGMENT
 *
 *      User input entry for the Ed courses Instructor's name.
 */

class CourseInstructorFragment constructor(coursePresenter: CoursePresenter): CourseFragment(coursePresenter) {

    /**
     * Base hint text. After a failed continue press it is shown with a trailing asterisk, as in
     * "Enter Instructor's Name *".
     */
    private val _hint: String = "Enter Instructor's Name"

    /**
     * Set to true only by a failed continue press. onLoad resets it to false, so a freshly created
     * view starts with the error hidden.
     */
    private var _showValidation: Boolean = false

    companion object {
        const val Tag: String = "COURSE_WIZARD_COURSE_NAME"
    }

    /**
     * Stores the constructor's presenter in the inherited presenter property, which every handler
     * below reads.
     */
    init {
        presenter = coursePresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_course_instructor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navigation()

        // The watcher is attached before onLoad runs, so the setText call that restores a saved
        // name also fires it.
        requireView().findViewById<EditText>(R.id.course_instructor_input_edittext).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int){
                // The text is written to the presenter before any check, so isStepValid() below
                // judges the text just typed.
                presenter.setInstructor(instructor = s)
                if(_showValidation) {
                    val isValid = presenter.isStepValid()

                    // isStepValid() yields a pair: first says whether the step passes, and second
                    // is the message shown in the error view.
                    if(isValid.first) {
                        requireView().findViewById<TextView>(R.id.course_instructor_error_textview).visibility = View.INVISIBLE
                    } else if(!isValid.first) {
                        requireView().findViewById<TextView>(R.id.course_instructor_error_textview).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.course_instructor_error_textview).text = isValid.second
                    }
                } else if(!_showValidation) {
                    // While live validation is not switched on, typing always keeps the error
                    // hidden.
                    requireView().findViewById<TextView>(R.id.course_instructor_error_textview).visibility = View.INVISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        onLoad()
    }

    private fun onLoad() {

        requireView().findViewById<TextView>(R.id.course_wizard_title_textview).text = presenter.currentStep.title

        _showValidation = false

        requireView().findViewById<EditText>(R.id.course_instructor_input_edittext).hint = _hint

        // Only a non-empty stored name is copied back. setText fires the watcher, which stores the
        // same text again; because _showValidation was just cleared, the error stays hidden.
        presenter.instructor?.let { if(it.isNotEmpty())
            requireView().findViewById<EditText>(R.id.course_instructor_input_edittext).setText(it) }

        requireView().findViewById<Button>(R.id.course_instructor_continue_button).setOnClickListener {

            // The step is checked against what the presenter holds, not the EditText, which is why
            // the watcher writes on every change.
            val isValid = presenter.isStepValid()

            if(isValid.first) {
                super.next()
            } else if(!isValid.first) {
                // Switches on live validation and marks the field: the error text is shown, the
                // hint is recoloured to registryPrimary6, and an asterisk is added to the hint.
                _showValidation = true
                requireView().findViewById<TextView>(R.id.course_instructor_error_textview).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.course_instructor_error_textview).text = isValid.second
                requireView().findViewById<EditText>(R.id.course_instructor_input_edittext).setHintTextColor(
                    UtilFunctions.getColor(R.color.registryPrimary6))
                requireView().findViewById<EditText>(R.id.course_instructor_input_edittext).hint = "$_hint *"
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
