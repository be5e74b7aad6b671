/*
 * Wizard step where the user picks a course completion date from a DatePicker bounded by limits
 * taken from CourseDirectory.requirements. Each date change is stored on the shared presenter as a
 * short date string and shown in long form in the text field. A date the presenter already holds
 * is restored into both widgets on load. The continue button asks the presenter to validate the
 * step and either advances through the base class or shows the returned message. onViewCreated
 * wires navigation first and then fills the view in onLoad.
 */
package org.garrania.android.uifragments.education.course

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

import org.garrania.android.R
import org.garrania.android.directories.educationapi.CourseDirectory
import org.garrania.android.extensions.toLongDateString
import org.garrania.android.extensions.toShortDateString
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.utility.extensionfunctions.toShortDate

class CourseCompletionDateFragment(coursePresenter: CoursePresenter) : CourseFragment(coursePresenter)  {
    /**
     * Set to true once a failed continue has made the error text visible.
     */
    private var _showValidation = false
    companion object {
        const val Tag = "COURSE_WIZARD_COURSE_TYPE"
    }
    init {
        // Points the base class's presenter at the constructor argument, so this step reads and
        // writes the same course state as the other steps.
        presenter = coursePresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_course_completion_date, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigation()
        onLoad()
    }

    private fun onLoad() {
        requireView().findViewById<TextView>(R.id.course_wizard_title_textview).text = presenter.currentStep.title
        // The limits are set before any date is applied, so the DatePicker clamps today or a
        // restored date into this range.
        requireView().findViewById<DatePicker>(R.id.course_date_datepicker).minDate = CourseDirectory.requirements.completionDateMinDate.time
        requireView().findViewById<DatePicker>(R.id.course_date_datepicker).maxDate = CourseDirectory.requirements.completionDateMaxDate.time


        val today = Calendar.getInstance()
        // Calendar.MONTH is zero-based, which matches DatePicker's month argument, so January
        // passes through as 0.
        requireView().findViewById<DatePicker>(R.id.course_date_datepicker).updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
        // The listener is attached only after today is applied, so showing the default date does
        // not store a completion date on its own.
        requireView().findViewById<DatePicker>(R.id.course_date_datepicker).setOnDateChangedListener { _, year, month, day ->
            val completionDate : Date = GregorianCalendar(year, month, day).time
            presenter.setCompletionDate(completionDate.toShortDateString())
            requireView().findViewById<EditText>(R.id.course_date_input_edittext).setText(completionDate.toLongDateString())

        }

        // Restore a previously chosen completion date, if any
        val dateCompleted = presenter.completionDate
        if (!dateCompleted.isNullOrEmpty()) {
            // Parses the presenter's stored short-date string back into a Date.
            val date = dateCompleted.toShortDate()
            requireView().findViewById<EditText>(R.id.course_date_input_edittext).setText(date.toShortDateString())
            val calender = Calendar.getInstance()
            calender.time = date
            // The listener is already attached at this point, so this update may call it and write
            // the date back to the presenter and the text field.
            requireView().findViewById<DatePicker>(R.id.course_date_datepicker).updateDate(calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH))
        }


        requireView().findViewById<Button>(R.id.course_date_continue_button)
            .setOnClickListener {
                // The Pair holds the validity flag in first and the message to show in second.
                val validateStep = presenter.isStepValid()
                if (validateStep.first) {
                    super.next()
                }
                else {
                    if (!validateStep.first) {
                        _showValidation = true
                        requireView().findViewById<TextView>(R.id.course_date_error_textview).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.course_date_error_textview).text = validateStep.second
                    }
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
