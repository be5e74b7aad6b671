/*
 * Runs the wizard step that asks for a course's sponsor or certificate issuer. onViewCreated
 * attaches the text watcher first and calls onLoad after it, so restoring a saved sponsor fires
 * the watcher and sends the same text back to the presenter. Each keystroke goes to
 * presenter.setSponsor. Error display stays off until one Continue tap fails, and from then on
 * each edit runs presenter.isStepValid and shows or hides the error label.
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

class CourseSponsorFragment(coursePresenter: CoursePresenter) : CourseFragment(coursePresenter) {
    companion object { const val Tag = "COURSE_WIZARD_COURSE_NAME" }
    init { presenter = coursePresenter }

    /**
     * Turns on live validation in the watcher. It is set true only by a failed Continue tap and
     * set back to false on every onLoad.
     */
    private var _showValidation: Boolean = false

    private val _hint: String = "Enter Sponsor/Certificate Issuer"

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View {
        return inflater.inflate(R.layout.fragment_course_sponsor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navigation()

        requireView().findViewById<EditText>(R.id.course_sponsor_input_edittext).addTextChangedListener(object:
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every edit goes to the presenter before any check, so isStepValid always sees the
            // current text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.setSponsor(s)

                // isStepValid gives a Pair: first is pass or fail, second is the message to show.
                if (_showValidation) {
                    val validation = presenter.isStepValid()
                    if (validation.first) {
                        requireView().findViewById<TextView>(R.id.course_sponsor_error_textview).visibility = View.INVISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.course_sponsor_error_textview).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.course_sponsor_error_textview).text = validation.second
                    }
                } else {
                    // Before the first failed tap, the label stays hidden even while the text is
                    // invalid.
                    requireView().findViewById<TextView>(R.id.course_sponsor_error_textview).visibility = View.INVISIBLE
                }
            }
        })

        onLoad()
    }

    private fun onLoad() {
        requireView().findViewById<TextView>(R.id.course_wizard_title_textview).text = presenter.currentStep.title
        // The note text depends on whether the current course is prior to the recert policy
        // change.
        requireView().findViewById<TextView>(R.id.course_note_text_view).text = presenter.currentStep.note(presenter.currentCourse().isPriorToRecertPolicyChange())
        // Reset before setText below, so the watcher call that setText causes cannot show an error
        // on load.
        _showValidation = false

        requireView().findViewById<EditText>(R.id.course_sponsor_input_edittext).hint = _hint

        val sponsor = presenter.sponsor
        // Only a non-empty saved sponsor is written back, so a blank field keeps showing the hint.
        if (!sponsor.isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.course_sponsor_input_edittext).setText(sponsor)
        }

        // Continue goes on only when the step is valid; otherwise it shows the error and turns on
        // live validation.
        requireView().findViewById<Button>(R.id.course_sponsor_continue_button).setOnClickListener {
            val validation = presenter.isStepValid()
            if (validation.first) {
                next()
            } else {
                _showValidation = true
                requireView().findViewById<TextView>(R.id.course_sponsor_error_textview).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.course_sponsor_error_textview).text = validation.second
                // The colour and asterisk stay until the next onLoad, which writes the plain hint
                // back; the colour is not set back in this code.
                requireView().findViewById<EditText>(R.id.course_sponsor_input_edittext).setHintTextColor(UtilFunctions.getColor(R.color.registryPrimary6))
                requireView().findViewById<EditText>(R.id.course_sponsor_input_edittext).hint = "$_hint *"
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
