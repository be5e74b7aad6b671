/*
 * Shows the duration step of the course wizard: college courses get one credit picker, and other
 * types get an hour picker plus a quarter-hour picker. onViewCreated sets the hint and the
 * navigation bar, then calls onLoad. onLoad configures the pickers, wires their listeners and
 * fills them from the presenter. Every picker change writes to the shared CoursePresenter and then
 * calls refresh to redraw the read-out text field. Continue advances only when the presenter
 * reports the step valid.
 */
package org.garrania.android.uifragments.education.course

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import org.garrania.android.R
import org.garrania.android.enumerations.education.course.CourseTypeEnum
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.utility.UtilFunctions

class CourseDurationFragment(coursePresenter: CoursePresenter) : CourseFragment(coursePresenter) {

    companion object {
        const val Tag: String = "COURSE_WIZARD_COURSE_TYPE"
    }

    private var _showValidation = false
    /**
     * Labels for minute-picker indexes 0 to 3; each index is a quarter hour, so index 2 reads
     * ".50".
     */
    private val _minuteSource = arrayOf(".00", ".25", ".50", ".75")
    private lateinit var _hint: String

    init {
        presenter = coursePresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_course_duration, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hint must be set before onLoad, because onLoad calls refresh, which reads the
        // lateinit _hint and would throw if it were still unset.
        _hint = if (presenter.type == CourseTypeEnum.COLLEGE) { "Select College Credit Received" } else { "Select Continuing Education Credits" }
        navigation()
        onLoad()
    }

    private fun onLoad() {
        requireView().findViewById<TextView>(R.id.course_wizard_title_textview).text = presenter.currentStep.title
        // Hours run 0 to 80, and the minute picker stores an index from 0 to 3, not a count of
        // minutes; credit hours run 0 to 10.
        requireView().findViewById<NumberPicker>(R.id.course_duration_hour_picker).minValue = 0
        requireView().findViewById<NumberPicker>(R.id.course_duration_hour_picker).maxValue = 80
        requireView().findViewById<NumberPicker>(R.id.course_duration_minute_picker).minValue = 0
        requireView().findViewById<NumberPicker>(R.id.course_duration_minute_picker).maxValue = 3
        requireView().findViewById<NumberPicker>(R.id.course_duration_minute_picker).displayedValues = _minuteSource
        requireView().findViewById<NumberPicker>(R.id.course_duration_credit_hour_picker).minValue = 0
        requireView().findViewById<NumberPicker>(R.id.course_duration_credit_hour_picker).maxValue = 10
        // Each listener sends the changed value together with the other picker's current value, so
        // the presenter receives a full pair of hours and quarter-hour index.
        requireView().findViewById<NumberPicker>(R.id.course_duration_hour_picker).setOnValueChangedListener { _: NumberPicker, _: Int, newVal: Int ->
            presenter.setDuration(newVal, requireView().findViewById<NumberPicker>(R.id.course_duration_minute_picker).value)
            refresh(newVal, requireView().findViewById<NumberPicker>(R.id.course_duration_minute_picker).value)

        }
        requireView().findViewById<NumberPicker>(R.id.course_duration_minute_picker).setOnValueChangedListener { _: NumberPicker, _: Int, newVal: Int ->
            presenter.setDuration(requireView().findViewById<NumberPicker>(R.id.course_duration_hour_picker).value, newVal)
            refresh(requireView().findViewById<NumberPicker>(R.id.course_duration_hour_picker).value, newVal)
        }
        requireView().findViewById<NumberPicker>(R.id.course_duration_credit_hour_picker).setOnValueChangedListener { _: NumberPicker, _: Int, newVal: Int ->
            presenter.setCreditHours(newVal)
            // Only the zero check on newVal matters here, because for college courses refresh
            // shows presenter.duration rather than the picker value.
            refresh(newVal, 0)
        }
        requireView().findViewById<Button>(R.id.course_duration_continue_button).setOnClickListener {
            // isStepValid returns a pair: first says whether the step passes, second is the
            // message shown when it does not.
            val validation = presenter.isStepValid()
            if (validation.first) {
                // super.next hides the keyboard, moves the presenter to the next step and swaps in
                // that step's fragment.
                super.next()
            }
            else {
                _showValidation = true
                requireView().findViewById<TextView>(R.id.course_duration_error_textview).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.course_duration_error_textview).text = validation.second
            }
        }

        // The step's note depends on the boolean from isPriorToRecertPolicyChange for the current
        // course; a null or empty note hides the note view.
        val notes = presenter.currentStep.note(presenter.currentCourse().isPriorToRecertPolicyChange())
        if (notes.isNullOrEmpty())
        {
            requireView().findViewById<TextView>(R.id.course_note_text_view).visibility = View.GONE
        }
        else
        {
            requireView().findViewById<TextView>(R.id.course_note_text_view).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.course_note_text_view).text = notes
        }

        // College courses hide the hour and quarter-hour layout and show the credit picker; other
        // types do the reverse. Each branch loads the stored value into its pickers and calls
        // refresh itself, since setting a NumberPicker value in code does not fire its change
        // listener.
        if (presenter.type == CourseTypeEnum.COLLEGE) {
            requireView().findViewById<LinearLayout>(R.id.course_duration_picker_layout).visibility = View.GONE
            requireView().findViewById<NumberPicker>(R.id.course_duration_credit_hour_picker).visibility = View.VISIBLE
            val creditHours = presenter.creditHours
            requireView().findViewById<NumberPicker>(R.id.course_duration_credit_hour_picker).value = creditHours
            refresh(creditHours, 0)

            // This replaces the step title set at the top of onLoad.
            requireView().findViewById<TextView>(R.id.course_wizard_title_textview).text = "College Credit Received"
        }
        else {
            requireView().findViewById<LinearLayout>(R.id.course_duration_picker_layout).visibility = View.VISIBLE
            requireView().findViewById<NumberPicker>(R.id.course_duration_credit_hour_picker).visibility = View.GONE
            val duration = presenter.hoursMinutes
            requireView().findViewById<NumberPicker>(R.id.course_duration_hour_picker).value = duration.first
            requireView().findViewById<NumberPicker>(R.id.course_duration_minute_picker).value = duration.second
            refresh(duration.first, duration.second)

            requireView().findViewById<TextView>(R.id.course_wizard_title_textview).text = "Continuing Education Credits"
        }
    }

    /**
     * A zero pair clears the text and shows the type-specific hint in the registryPrimary6 color;
     * any other pair fills the field with a number.
     */
    private fun refresh(hours: Int, min: Int) {
        if ((hours == 0) && (min == 0)) {
            requireView().findViewById<EditText>(R.id.course_duration_input_edittext).setHintTextColor(UtilFunctions.getColor(R.color.registryPrimary6))
            requireView().findViewById<EditText>(R.id.course_duration_input_edittext).hint = _hint
            requireView().findViewById<EditText>(R.id.course_duration_input_edittext).setText(null)
        }
        else {
            var duration: String
            if (presenter.type == CourseTypeEnum.COLLEGE) {
                // For college courses the text comes from presenter.duration, not from the
                // arguments.
                duration = presenter.duration.toString()
                requireView().findViewById<EditText>(R.id.course_duration_input_edittext).setText(duration)
            }
            else {
                // The minute picker index counts quarter hours
                duration = if (hours == 0) {
                    ((min * 15.0) / 60.0).toString()
                } else {
                    // Worked values: hours 0 with index 2 gives 30/60 = "0.5"; hours 3 with index
                    // 0 gives "3" with no decimal point; hours 2 with index 3 gives 2 + 45/60 =
                    // "2.75".
                    if (min == 0) {
                        hours.toString()
                    } else {
                        (hours + ((min * 15.0) / 60.0)).toString()
                    }
                }

                requireView().findViewById<EditText>(R.id.course_duration_input_edittext).setText(duration)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
