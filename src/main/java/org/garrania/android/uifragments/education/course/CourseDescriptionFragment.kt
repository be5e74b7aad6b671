/*
 * Wizard step for entering a course topic or description. Every edit is pushed to the presenter as
 * it happens. Live re-validation while typing is off until the continue button has failed once,
 * and from then on each edit hides or updates the error text. Continue validates through the
 * presenter and either advances or shows the message, along with a recoloured hint that gains a
 * star. The text watcher is attached before onLoad, so a restored description also passes through
 * it.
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

class CourseDescriptionFragment(coursePresenter: CoursePresenter) : CourseFragment(coursePresenter) {
    /**
     * Gates live validation: false on load, true after the first failed continue.
     */
    private var _showValidation = false
    /**
     * Base hint text; a failed continue appends " *" to it.
     */
    private val _hint = "Enter Topic/Description"

    companion object {
        const val Tag = "COURSE_WIZARD_COURSE_NAME"
    }
    init {
        presenter = coursePresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_course_description, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigation()

        // Attached before onLoad calls setText, so restoring a saved description also runs
        // onTextChanged and writes that text back to the presenter.
        requireView().findViewById<EditText>(R.id.course_description_input_edittext).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Passes the raw CharSequence, which may be null, straight to the presenter on
                // every change.
                presenter.setDescription(text)
                if (_showValidation) {
                    val validateStep = presenter.isStepValid()
                    if (validateStep.first) {
                        requireView().findViewById<TextView>(R.id.course_description_error_textview).visibility = View.INVISIBLE
                    } else if (!validateStep.first) {
                        requireView().findViewById<TextView>(R.id.course_description_error_textview).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.course_description_error_textview).text = validateStep.second
                    }
                }
                else if (!_showValidation) {
                    requireView().findViewById<TextView>(R.id.course_description_error_textview).visibility = View.INVISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        onLoad()
    }

    private fun onLoad() {
        requireView().findViewById<TextView>(R.id.course_wizard_title_textview).text = presenter.currentStep.title
        // Reset before the saved text is restored, so the restore does not show an error.
        _showValidation = false
        requireView().findViewById<EditText>(R.id.course_description_input_edittext).hint = _hint
        val description = presenter.description
        // A null or empty description leaves the field blank, so the hint stays visible.
        if (!description.isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.course_description_input_edittext).setText(description)
        }


        requireView().findViewById<Button>(R.id.course_description_continue_button)
            .setOnClickListener {
                val validateStep = presenter.isStepValid()
                if (validateStep.first) {
                    super.next()
                }
                else {
                    if (!validateStep.first) {
                        // Turns on live validation for later edits in the text watcher.
                        _showValidation = true
                        requireView().findViewById<TextView>(R.id.course_description_error_textview).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.course_description_error_textview).text = validateStep.second

                        // Recolours the hint and adds a star to it; both stay in place until the
                        // view is created again.
                        requireView().findViewById<EditText>(R.id.course_description_input_edittext).setHintTextColor(UtilFunctions.getColor(R.color.registryPrimary6))
                        requireView().findViewById<EditText>(R.id.course_description_input_edittext).hint = "$_hint *"

                    }
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
