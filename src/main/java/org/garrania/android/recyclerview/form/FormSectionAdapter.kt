/*
 * Lays out one form Section as a list: an optional title row followed by one editable row per
 * Input. Each input row writes typed text straight into its Input.userText, so the models hold the
 * form state. validForm reads those models to decide whether to reveal error labels, and
 * generateJson turns them into a key-value map. Choices made elsewhere come back through the
 * ResultReceiver or updateSelectionRow, which write a value into an input by index and refresh the
 * list.
 */
package org.garrania.android.recyclerview.form

import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.list_cell_form_input.view.*
import kotlinx.android.synthetic.main.list_cell_form_section.view.*
import org.garrania.android.R
import org.garrania.android.enumerations.forms.InputType
import org.garrania.android.enumerations.forms.InputValidationType
import org.garrania.android.enumerations.forms.SectionTypeEnum
import org.garrania.android.models.forms.Input
import org.garrania.android.models.forms.Section
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.utility.extensionfunctions.formPlaceholder
import org.garrania.android.views.common.IForm

class FormSectionAdapter(var section: Section, var view: IForm.View) : RecyclerView.Adapter<FormSectionAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * A new list holding the same Input objects as the section, so edits to userText here are also
     * visible through section.inputs.
     */
    private var itemSource: MutableList<Input> = section.inputs.toMutableList()
    /**
     * Stays false until validForm finds a problem, and while it is false every error label is
     * hidden.
     */
    private var showErrors = false

    /**
     * The result code is used as an index into itemSource, not as an adapter position, and the
     * SELECTED_ITEM string becomes that input's text. A missing bundle or key throws because of
     * the !! operators.
     */
    val receiver = object: ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            val selectedItem = resultData!!.getString("SELECTED_ITEM")!!
            updateSelectionRow(resultCode, selectedItem)
        }
    }

    override fun getItemCount(): Int {
        // A title that isn't blank takes an extra first row; for example, three inputs with a
        // title give four rows.
        return if (!section.title.isNullOrBlank()) itemSource.size + 1 else itemSource.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only the title row maps to -1 and type 0; with a title, position 3 maps to input 2 and
        // type 1. Without a title no position maps to -1, so every row is an input.
        val newPosition = if (!section.title.isNullOrBlank()) position - 1 else position
        return if (newPosition == -1) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutId = when (viewType) {
            0 -> R.layout.list_cell_form_section
            else -> R.layout.list_cell_form_input
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val adjustedPosition = if (!section.title.isNullOrBlank()) position - 1 else position
        // Keeps this holder from being reused for other positions, while each bind below adds
        // another TextWatcher and other listeners to the same views.
        holder.setIsRecyclable(false)
        holder.itemView.apply {
            if (adjustedPosition == -1) {
                form_section_title_text_view.text = section.title
                val isStandardSection = section.type == SectionTypeEnum.STANDARD

                // Standard sections get a large mixed-case title, and any other type gets a small
                // all-caps label in the tertiary colour. textSize here is in sp.
                if (isStandardSection) {
                    form_section_title_text_view.setTextColor(UtilFunctions.getColor(R.color.registryPrimary8))
                    form_section_title_text_view.textSize = 22F
                    form_section_title_text_view.isAllCaps = false
                } else if (!isStandardSection) {
                    form_section_title_text_view.setTextColor(UtilFunctions.getColor(R.color.registryTertiaryLabel))
                    form_section_title_text_view.textSize = 15F
                    form_section_title_text_view.isAllCaps = true
                }
            } else {
                val inputIndex = adjustedPosition
                val input = itemSource[inputIndex]

                input_field.tag = input.label
                input_field.setText(input.userText)
                error_label.text = input.errorMessage()
                when (input.type) {
                    InputType.TEXT_AREA -> {
                        input_field.setSingleLine(false)
                    }
                    else -> {
                        input_field.setSingleLine(true)
                    }
                }
                when (input.validation) {
                    InputValidationType.PHONE_NUMBER -> {
                        input_field.inputType = android.text.InputType.TYPE_CLASS_PHONE
                    }
                    InputValidationType.EMAIL_ADDRESS -> {
                        input_field.inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    }
                    InputValidationType.PASSWORD -> {
                        input_field.inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
                    }
                    else -> {
                        input_field.inputType = android.text.InputType.TYPE_CLASS_TEXT
                    }
                }
                // A blank field shows its error label only when the input is required, and a
                // filled field only when isValid fails. INVISIBLE keeps the label's space, so the
                // row height doesn't change.
                if (showErrors) {
                    when (input.userText.isBlank()) {
                        true -> if (input.required) error_label.visibility = View.VISIBLE else error_label.visibility = View.INVISIBLE
                        false -> if (input.isValid()) error_label.visibility = View.INVISIBLE else error_label.visibility = View.VISIBLE
                    }
                } else {
                    error_label.visibility = View.INVISIBLE
                }

                title_label.text = input.label
                // Applies the unfocused state at bind time, so an empty field shows the
                // placeholder hint and hides its title.
                focusChanged(input, title_label, input_field, false)

                when(input.type == InputType.SELECTION || input.type == InputType.PICKER) {
                    true -> row_selected.visibility = View.VISIBLE
                    false -> row_selected.visibility = View.GONE
                }

                clear_button.visibility = View.GONE
                // Only a picker that already has text gets the clear button.
                when (input.type == InputType.PICKER && input.userText.isNotBlank()) {
                    true -> {
                        clear_button.visibility = View.VISIBLE
                    }
                    else -> {
                        clear_button.visibility = View.GONE
                    }
                }

                input_field.addTextChangedListener(object: TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    // Runs on every edit and copies the text into the model, so validForm and
                    // generateJson see it without a separate save step. It then reapplies the same
                    // error and clear-button rules used during binding.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        val editText = "$s"
                        input.userText = editText
                        error_label.text = input.errorMessage()

                        if (s.isNullOrBlank()) input_field.hint = ""

                        if (showErrors) {
                            when (editText.isBlank()) {
                                true -> if (input.required) error_label.visibility = View.VISIBLE else error_label.visibility = View.INVISIBLE
                                false -> if (input.isValid()) error_label.visibility = View.INVISIBLE else error_label.visibility = View.VISIBLE
                            }
                        } else {
                            error_label.visibility = View.INVISIBLE
                        }
                        when (input.type == InputType.PICKER && editText.isNotBlank()) {
                            true -> {
                                clear_button.visibility = View.VISIBLE
                            }
                            else -> clear_button.visibility = View.GONE
                        }

                        // End padding grows from 14 to 144 pixels while the clear button is
                        // visible.
                        when (clear_button.visibility == View.GONE) {
                            true -> input_field.setPadding(14,35,14,38)
                            else -> input_field.setPadding(14,35,144,38)
                        }
                    }
                })

                row_selected.setOnClickListener {
                    // Selection and picker rows currently trigger no action
                    when (input.type) {
                        else -> {
                            /* Do nothing */
                        }
                    }
                }

                // Tells the hosting view to clear its selection, then empties the model's text.
                clear_button.setOnClickListener {
                    this@FormSectionAdapter.view.clearSelection()
                    input.userText = ""
                }

                // v is the EditText itself; focusChanged looks it up by id, which findViewById
                // resolves to the view itself when the id matches.
                input_field.setOnFocusChangeListener { v, hasFocus ->
                    focusChanged(input, title_label, v, hasFocus)
                }
            }
        }
    }

    /**
     * Checks inputs in order and stops at the first one that is required but blank, or filled but
     * not valid. That turns showErrors on and rebinds every row, so all error labels follow the
     * error rule. An empty section returns true. showErrors is never reset here, so errors stay
     * live during later edits.
     */
    fun validForm() : Boolean {

        for (i in itemSource.indices) {
            val input = itemSource[i]
            if (input.required && input.userText.isBlank()) {
                showErrors = true
                notifyDataSetChanged()
                return false
            } else if (!input.isValid() && input.userText.isNotBlank()) {
                showErrors = true
                notifyDataSetChanged()
                return false
            }
        }
        return true
    }

    private fun focusChanged(item: Input, title: TextView, input: View, hasFocus: Boolean) {
        val input_field = input.findViewById<EditText>(org.garrania.android.production.R.id.input_field)

        // Empty and focused: the hint is cleared and the title shown. Empty and unfocused: the
        // formPlaceholder text is rendered as HTML in legacy mode (flag 0) as the hint, and the
        // title is hidden. Any text: the title is shown whatever the focus.
        when (input_field.text.isEmpty()) {
            true -> if (hasFocus) {
                input_field.hint = ""
                title.visibility = View.VISIBLE
            } else if (!hasFocus) {
                input_field.hint = Html.fromHtml(formPlaceholder(item.label, item.required), 0)
                title.visibility = View.INVISIBLE
            }
            false -> title.visibility = View.VISIBLE
        }
    }

    /**
     * position indexes itemSource directly, so the title row isn't counted; for example, position
     * 0 sets the first input. The whole list is refreshed, not just one row.
     */
    fun updateSelectionRow(position: Int, value: String, attachment: String = "") {
        val input = itemSource[position]
        input.userText = value
        notifyDataSetChanged()
    }

    /**
     * Each input can feed several keys, one per jsonLink, and all of them get the input's
     * userText. Names containing "document" in any letter case are skipped. When two inputs share
     * a key, the later input in the list wins.
     */
    fun generateJson(): Map<String, Any> {
        var json = mutableMapOf<String, Any>()
        itemSource.forEach { input ->
            input.jsonLinks.forEach { jsonLink ->
                if (!jsonLink.serializedName.lowercase().contains("document")) json[jsonLink.serializedName] = input.userText
            }
        }
        return json
    }
}
