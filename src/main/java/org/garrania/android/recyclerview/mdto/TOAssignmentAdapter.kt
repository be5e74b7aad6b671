/*
 * Shows a course's subtopics as an accordion list in which the open subtopic lets the user type
 * credit hours, and keeps the typed values in updatedHours keyed by subtopic id. setupHours must
 * run before the first bind, since binding reads each real subtopic's entry with !!; it seeds
 * entries from toAssignedHours without overwriting existing ones. Clicking a title goes through
 * onAccordion, which toggles that subtopic, collapses the others, records it in currentSubtopicId
 * and rebinds the changed rows. Typing fires a per-row TextWatcher that calls updateHours, which
 * stores the value only for the open, last-toggled subtopic and then calls updateCourseHours;
 * courseHoursAssigned sums the valid stored values. validateHours drives the red or normal styling
 * throughout.
 */
package org.garrania.android.recyclerview.mdto

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.provider.education.components.SubTopic
import org.garrania.android.utility.UtilFunctions

/**
 * An adapter for assigning credit hours to the subtopics of a course.
 */
class TOAssignmentAdapter(
    subTopics: List<SubTopic>,
    val updateCourseHours: () -> Unit = {},
    val openAccordion: (Int) -> Unit = {},
    val hideKeyboard: () -> Unit = {},
    val isLocked: Boolean
) : RecyclerView.Adapter<TOAssignmentAdapter.ViewHolder>() {

    // Rows are bound by index into this list, and courseHoursAssigned must find every id in
    // updatedHours here.
    var list: List<SubTopic> = subTopics
    // Id of the subtopic last toggled by onAccordion; updateHours ignores edits on any other row.
    // It stays 0 until the first toggle.
    var currentSubtopicId = 0
    // Hours per subtopic id, seeded by setupHours and overwritten by updateHours; it outlives any
    // single binding, so rebinding a row restores the value typed earlier.
    val updatedHours: MutableMap<Int, Double> = mutableMapOf()

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.list_cell_to_assignment, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val subtopic = list.get(position)

        holder.itemView.run {
            // Header rows return before the hours lookup below, which matters because setupHours
            // seeds entries only for real subtopics.
            if (subtopic.real == false) {
                // A subtopic that is not real is shown as a section header only
                findViewById<ImageView>(R.id.error_image).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.title_with_hours).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.title_without_hours).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.body_background).visibility = View.GONE
                findViewById<ImageView>(R.id.arrow_image).visibility = View.GONE

                findViewById<ConstraintLayout>(R.id.header_background).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.title_background).visibility = View.GONE

                findViewById<AppCompatTextView>(R.id.header_text).text = subtopic.label

                // return early, no need to set up the rest of this view.
                return
            }

            // We have real content, so clear the header...
            findViewById<ConstraintLayout>(R.id.header_background).visibility = View.GONE
            // ...and set up the title view
            findViewById<ConstraintLayout>(R.id.title_background).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.arrow_image).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.course_name_no_hours).text = subtopic.label
            findViewById<AppCompatTextView>(R.id.course_name).text = subtopic.label
            findViewById<AppCompatTextView>(R.id.hours_required).text =
                subtopic.hoursRequired.toString()

            // The !! throws if setupHours has not yet added this subtopic's id, so setupHours must
            // run before the adapter binds real rows.
            val validation = validateHours(updatedHours[subtopic.id]!!, subtopic.hoursRequired)

            // Only the assigned hours are shown here; if they fail validation against the
            // requirement, the assigned hours value is shown in red.

            // The watcher from this view's last binding goes first, so neither this text nor later
            // typing reaches the subtopic it was bound to before.
            holder.watcher?.let { findViewById<AppCompatEditText>(R.id.hours_assigned).removeTextChangedListener(it) }
            // The text is set while no watcher is attached, so binding itself never calls
            // updateHours.
            findViewById<AppCompatEditText>(R.id.hours_assigned).setText(
                updatedHours[subtopic.id].toString()
            )

            // The label fills credits_assigned_label_2 with assigned and required hours; for
            // example 3.0 assigned against 2.5 required fails validation, so only the 3.0 is
            // wrapped by redText and the whole string is parsed as HTML to render that color.
            findViewById<AppCompatTextView>(R.id.title_hours_assigned).text =
                if (validation.first) {
                    context.getString(
                        R.string.credits_assigned_label_2,
                        updatedHours[subtopic.id].toString(),
                        subtopic.hoursRequired.toString()
                    )
                } else {
                    HtmlCompat.fromHtml(
                        context.getString(
                            R.string.credits_assigned_label_2,
                            redText(updatedHours[subtopic.id].toString()),
                            subtopic.hoursRequired.toString()
                        ),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                }

            // Clearing writes "0.0" into the field, which passes through the text watcher added
            // below, so the zero is stored only if this row is the open one.
            findViewById<ImageButton>(R.id.clear_button).apply {
                isEnabled = !isLocked
                setOnClickListener {
                    this@run.findViewById<AppCompatEditText>(R.id.hours_assigned).setText("0.0")
                }
            }

            // A valid value shows the standing increment hint; an invalid one shows validateHours'
            // message in red with the error icon.
            if (validation.first) {
                findViewById<ImageView>(R.id.error_image).visibility = View.GONE
                findViewById<TextView>(R.id.message_label).text =
                    context.getString(R.string.increment_message)
                findViewById<TextView>(R.id.message_label)
                    .setTextColor(UtilFunctions.getColor(R.color.nremt_dark_text))
            } else if (!validation.first) {
                findViewById<ImageView>(R.id.error_image).visibility = View.VISIBLE
                findViewById<TextView>(R.id.message_label).text = validation.second
                findViewById<TextView>(R.id.message_label)
                    .setTextColor(UtilFunctions.getColor(R.color.nremt_red))
            }

            // onAccordion receives the position captured at this binding; the next binding
            // replaces the listener.
            findViewById<Button>(R.id.title_button).setOnClickListener {
                onAccordion(position)
            }

            // An open subtopic shows the body with the editable field and the title without hours;
            // a closed one shows only the title with the hours summary.
            findViewById<ConstraintLayout>(R.id.title_with_hours).visibility = if (subtopic.visible) {
                View.GONE
            } else {
                View.VISIBLE
            }

            findViewById<ConstraintLayout>(R.id.title_without_hours).visibility = if (subtopic.visible) {
                View.VISIBLE
            } else {
                View.GONE
            }

            findViewById<ConstraintLayout>(R.id.body_background).visibility = if (subtopic.visible) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // disable the edittext if it is locked
            findViewById<AppCompatEditText>(R.id.hours_assigned)
                .setEnabled(!isLocked)

            // Hides the keyboard on Done or on any key-down event; returning false leaves the
            // editor's default action handling in place.
            findViewById<AppCompatEditText>(R.id.hours_assigned).setOnEditorActionListener { view, i, keyEvent ->
                if (keyEvent?.action == KeyEvent.ACTION_DOWN || i == EditorInfo.IME_ACTION_DONE) {
                    UtilFunctions.hideKeyboard(holder.itemView)
                }
                return@setOnEditorActionListener false
            }
            // The watcher is stored in the holder so the next binding of this view can remove it
            // before setting new text.
            findViewById<AppCompatEditText>(R.id.hours_assigned).addTextChangedListener(object :
                TextWatcher {
                // Text that does not parse, such as an empty field or "abc", is shown in normal
                // color and recorded as 0.0; a number is colored by validity and recorded as
                // typed.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    (s?.toString() ?: "").toDoubleOrNull().let { editText ->
                        if (editText != null) {
                            if (validateHours(editText, subtopic.hoursRequired).first == true) {
                                findViewById<AppCompatEditText>(R.id.hours_assigned)
                                    .setTextColor(UtilFunctions.getColor(R.color.nremt_dark_text))
                            } else if (validateHours(editText, subtopic.hoursRequired).first == false) {
                                findViewById<AppCompatEditText>(R.id.hours_assigned)
                                    .setTextColor(UtilFunctions.getColor(R.color.nremt_red))
                            }

                            // Invalid numbers are stored too; courseHoursAssigned leaves them out
                            // of the total.
                            updateHours(position, editText)
                        } else {
                            findViewById<AppCompatEditText>(R.id.hours_assigned)
                                .setTextColor(UtilFunctions.getColor(R.color.nremt_dark_text))
                            updateHours(position, 0.0)
                        }
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence, start: Int, count: Int, after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {
                }
            }.also { holder.watcher = it })

            // While open the arrow points up and the title is gray; while closed it points down
            // and the title is white.
            when (subtopic.visible) {
                true -> {
                    findViewById<ImageView>(R.id.arrow_image).setImageDrawable(
                        context.getDrawable(R.drawable.ic_up_arrow)
                    )
                    findViewById<ConstraintLayout>(R.id.title_background).setBackgroundColor(
                        UtilFunctions.getColorCompat(R.color.registryGray4)
                    )
                }

                false -> {
                    findViewById<ImageView>(R.id.arrow_image).setImageDrawable(
                        context.getDrawable(R.drawable.ic_down_arrow)
                    )
                    findViewById<ConstraintLayout>(R.id.title_background).setBackgroundColor(
                        UtilFunctions.getColorCompat(android.R.color.white)
                    )
                }
            }
        }
    }

    /**
     * On clicking a subtopic, toggle its section open or closed and close any other open one.
     */
    private fun onAccordion(position: Int) {
        hideKeyboard()
        val subtopic = list[position]

        // Matching by id, the clicked subtopic flips between open and closed and becomes
        // currentSubtopicId, while every other open subtopic is closed; each row whose state
        // changed is rebound.
        list.forEachIndexed { listIndex, subTopic ->
            if (subTopic.id == subtopic.id) {
                subtopic.visible = !subtopic.visible
                currentSubtopicId = subtopic.id
                notifyItemChanged(position)
            } else if (subTopic.visible == true) {
                subTopic.visible = false
                notifyItemChanged(listIndex)
            }
        }
        // openAccordion is called only when the click left the subtopic open, not when it closed
        // it.
        if (subtopic.visible == true) openAccordion(position)
    }

    /**
     * When rendering an error message, we need to convert any given String to red text.
     */
    private fun redText(redString: String): String {
        // The markup takes effect only after HtmlCompat.fromHtml parses it, as onBindViewHolder
        // does.
        return "<font color='#E93D42'>$redString</font>"
    }

    // Record the hours assigned to the currently open subtopic.
    private fun updateHours(pos: Int, hours: Double) {
        var subtopic = list.get(pos)
        // Edits are dropped unless the row is both the last toggled subtopic and currently open,
        // so a watcher on a closed row cannot change its stored hours.
        if (subtopic.id != currentSubtopicId || subtopic.visible == false) {
            return
        } else {
            updatedHours.put(subtopic.id, hours)

            // Runs after each stored change only, never after a dropped edit.
            updateCourseHours()
        }
    }

    // Sum of the valid hours assigned across all subtopics.
    fun courseHoursAssigned(): Double {
        // Example: entries of 1.5 and 0.75 that are valid, plus 3.0 against a 2.5 requirement, sum
        // to 2.25.
        var sum = 0.0

        // list.first throws NoSuchElementException if an id in updatedHours has no subtopic in
        // list, so replacing list must keep every stored id.
        updatedHours.entries.forEach { entry ->
            var sub = list.first { x -> x.id == entry.key }

            // if the course hours are valid
            if (validateHours(entry.value, sub.hoursRequired).first) {
                sum += entry.value
            }
        }

        return sum
    }

    fun setupHours() {
        // Only missing ids of real subtopics are seeded, so calling this again keeps hours the
        // user already entered.
        list.forEach { subTopic ->
            if (updatedHours.containsKey(subTopic.id) == false && subTopic.real) {
                updatedHours.put(subTopic.id, subTopic.toAssignedHours())
            }
        }
    }

    // Determine if the hours entered are valid
    private fun validateHours(hours: Double, hoursRequired: Double): Pair<Boolean, String> {
        // Checks run in order and the first failing message is returned; hours equal to the
        // requirement pass the upper-bound check.
        if (hours < 0.0) return Pair(false, "Credits cannot be less than 0")
        if (hours > hoursRequired) return Pair(
            false,
            "Credits assigned cannot be greater than credits required"
        )
        // rem is the floating-point remainder: 1.75 gives 0.0 and passes, while 1.3 leaves a small
        // nonzero remainder and fails. Quarter steps are exact in binary, so quarter-step values
        // give exactly 0.0.
        if (hours.rem(0.25) != 0.0) return Pair(
            false,
            "Assigned credits must be in quarter-increment" + "\n(e.g. 0.25, 0.5, 0.75)"
        )

        // The empty message is never displayed, because binding reads the message only when
        // validation fails.
        return Pair(true, "")
    }

    // RecyclerView reuses holders across positions, which is why the last binding's watcher is
    // kept here for removal.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The hours watcher added at the last binding
        var watcher: TextWatcher? = null
    }
}
