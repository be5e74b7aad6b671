/*
 * Turns a KenticoForm into a flat list of RecyclerView rows, with one header row per titled
 * section followed by that section's inputs, and keeps each input's entered text in its
 * KenticoInput. Binding wires each input row's text, focus and click listeners straight back to
 * that item. Picker rows open a FormSelectionList through the IForm.View, and the choice comes
 * back through receiver into updateSelectionRow, keyed by row position. Choosing a country can
 * relabel the ZIP row and insert, clear or remove State rows once StoreResource has loaded states.
 * Callers run validForm, which turns on error display, before generateJson collects the entered
 * values into a map.
 */
package org.garrania.android.recyclerview.common

import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.list_cell_form_input.view.*

import org.garrania.android.R
import org.garrania.android.enumerations.kentico.KenticoFormInputType
import org.garrania.android.model.kentico.KenticoForm
import org.garrania.android.model.kentico.KenticoInput
import org.garrania.android.resources.StoreResource
import org.garrania.android.uifragments.common.FormSelectionList
import org.garrania.android.utility.extensionfunctions.formPlaceholder
import org.garrania.android.utility.extensionfunctions.isUSA
import org.garrania.android.views.common.IForm

/**
 * The form is read only in init, so replacing it later does not change the rows; view receives the
 * picker, attachment, clearing and loading-screen requests.
 */
class FormAdapter(var form: KenticoForm, var view: IForm.View) :
    RecyclerView.Adapter<FormAdapter.ViewHolder>() {

    /**
     * Rows in display order, where an adapter position is an index into this list, so inserting or
     * removing rows shifts the positions that later rows pass to pickers.
     */
    private val itemSource: MutableList<KenticoInput> = mutableListOf()
    /**
     * Starts false and is only ever set to true by a failed validForm, so error labels appear only
     * after a failed check and stay enabled afterwards.
     */
    private var showErrors = false

    /**
     * Each titled section gets a header row, built as a KenticoInput of type 0, placed before that
     * section's inputs; for example, sections titled "Contact" and "" with two inputs each give
     * five rows.
     */
    init {
        for (section in form.sections) {
            if (section.title.isNotEmpty()) {
                itemSource.add(KenticoInput(type = 0, label = section.title))
            }

            itemSource.addAll(section.inputs)
        }
    }

    /**
     * Builds the submit payload from each input's serializedName and userText, skipping header
     * rows. Any input whose serializedName contains "document" in any letter case is written as
     * FileName and Attachment instead, so with two such inputs the later row's values win.
     */
    fun generateJson(): Map<String, Any> {
        val data = mutableMapOf<String, Any>()

        for (input in itemSource) {
            if (input.type() == KenticoFormInputType.Section) {
                continue
            }

            if (input.serializedName.lowercase(Locale.ROOT).contains("document")) {
                data["FileName"] = input.userText
                data["Attachment"] = input.attachment
            } else {
                data[input.serializedName] = input.userText
            }
        }

        return data
    }

    override fun getItemCount(): Int = itemSource.size

    /**
     * Returns 0 for header rows and 1 for all input rows; onCreateViewHolder picks the layout from
     * this value.
     */
    override fun getItemViewType(position: Int): Int {
        return if (itemSource[position].type() == KenticoFormInputType.Section) 0 else 1
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View

        val inflater = LayoutInflater.from(parent.context)

        if (viewType == 0) {
            v = inflater.inflate(R.layout.list_cell_form_section, parent, false)
        } else {
            v = inflater.inflate(R.layout.list_cell_form_input, parent, false)
        }

        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemSource[position]

        // Each bind adds new listeners that capture this item and position, so the holder is kept
        // out of the recycled pool instead of being reused for another row.
        holder.setIsRecyclable(false)

        with (holder.itemView) {
            if (item.type() == KenticoFormInputType.Section) {
                findViewById<AppCompatTextView>(R.id.form_section_title_text_view).text = item.label
                return@with
            }

            // Text and error message are taken from the KenticoInput on every bind, so entered
            // text survives the rebinds caused by notifyDataSetChanged.
            input_field.setTag(item.label)
            input_field.setText(item.userText)
            error_label.text = item.errorMessage()

            // Only the listed types set an input type. TextArea just allows several lines and
            // keeps whatever type the field already had, and the else branch forces a single line
            // without setting a type.
            when (item.type()) {
                KenticoFormInputType.TextArea -> {
                    input_field.setSingleLine(false)
                }

                KenticoFormInputType.EmailAddress -> {
                    input_field.setSingleLine(true)
                    input_field.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                }

                KenticoFormInputType.PhoneNumber -> {
                    input_field.setSingleLine(true)
                    input_field.setInputType(InputType.TYPE_CLASS_PHONE)
                }

                KenticoFormInputType.Numbers -> {
                    input_field.setSingleLine(true)
                    input_field.setInputType(InputType.TYPE_CLASS_NUMBER)
                }

                KenticoFormInputType.CVV -> {
                    input_field.setSingleLine(true)
                    input_field.setInputType(InputType.TYPE_CLASS_NUMBER)
                }

                KenticoFormInputType.ZIP -> {
                    input_field.setSingleLine(true)
                    input_field.setInputType(InputType.TYPE_CLASS_NUMBER)
                }

                KenticoFormInputType.CreditCard -> {
                    input_field.setSingleLine(true)
                    input_field.setInputType(InputType.TYPE_CLASS_NUMBER)
                }

                KenticoFormInputType.AccountNumber -> {
                    input_field.setSingleLine(true)
                    input_field.setInputType(InputType.TYPE_CLASS_NUMBER)
                }

                else -> {
                    input_field.setSingleLine(true)
                }
            }

            // With errors shown, a blank required field or a non-blank invalid one shows
            // error_label, while a blank optional field hides it; the same rule runs again on
            // every keystroke below.
            if (showErrors) {
                if (item.userText.isBlank()) {
                    if (item.required) {
                        error_label.visibility = View.VISIBLE
                    } else {
                        error_label.visibility = View.INVISIBLE
                    }
                } else if (item.isValid()) {
                    error_label.visibility = View.INVISIBLE
                } else {
                    error_label.visibility = View.VISIBLE
                }
            } else {
                error_label.visibility = View.INVISIBLE
            }

            title_label.text = item.label

            // Passes hasFocus false, so an empty field starts with its placeholder hint and a
            // hidden title.
            focusChanged(item, title_label, input_field, false)

            // These four types are filled by a picker or file chooser opened through row_selected
            // rather than by typing.
            if (
                item.type() == KenticoFormInputType.DropDownList ||
                item.type() == KenticoFormInputType.FileUploader ||
                item.type() == KenticoFormInputType.State ||
                item.type() == KenticoFormInputType.Country
            ) {
                row_selected.visibility = View.VISIBLE
            } else {
                row_selected.visibility = View.GONE
            }

            clear_button.visibility = View.GONE
            if (item.type() == KenticoFormInputType.FileUploader && !item.userText.isBlank()) {
                clear_button.visibility = View.VISIBLE
            } else {
                clear_button.visibility = View.GONE
            }

            input_field.addTextChangedListener(object: TextWatcher{
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // Writes each keystroke straight into the item, so generateJson and validForm see
                // the text without any save step, and refreshes the error text and visibility for
                // the new value.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val incomingText = s.toString()
                    item.userText = incomingText
                    error_label.text = item.errorMessage()

                    // Clears the hint once the field is emptied while typing; focusChanged puts
                    // the placeholder back when focus leaves.
                    if ((s ?: "").isBlank()) {
                        input_field.setHint("")
                    }

                    if (showErrors) {
                        if (incomingText.isBlank()) {
                            if (item.required) {
                                error_label.visibility = View.VISIBLE
                            } else {
                                error_label.visibility = View.INVISIBLE
                            }
                        } else if (item.isValid()) {
                            error_label.visibility = View.INVISIBLE
                        } else {
                            error_label.visibility = View.VISIBLE
                        }
                    } else {
                        error_label.visibility = View.INVISIBLE
                    }

                    if (item.type() == KenticoFormInputType.FileUploader && !incomingText.isBlank()) {
                        clear_button.visibility = View.VISIBLE
                    } else {
                        clear_button.visibility = View.GONE
                    }

                    // Right padding grows from 14 to 144 pixels while the clear button shows, so
                    // the text does not run under the button.
                    if (clear_button.visibility == View.GONE) {
                        input_field.setPadding(14, 35, 14, 38)
                    } else {
                        input_field.setPadding(14, 35, 144, 38)
                    }
                }
            })

            // Routes a tap by row type; picker results come back to receiver with this row's
            // position as the result code.
            row_selected.setOnClickListener {
                when (item.type()) {
                    KenticoFormInputType.FileUploader -> {
                        view.attachFile()
                    }

                    KenticoFormInputType.DropDownList -> {
                        val bottomSheet = FormSelectionList.getInstance(
                            R.string.select,
                            item.options,
                            item.userText,
                            position,
                            receiver
                        )

                        view.run { addSelectionFragment(bottomSheet, "FORM_SELECTION") }
                    }

                    KenticoFormInputType.Country -> {
                        val bottomSheet = FormSelectionList.getInstance(
                            R.string.select,
                            item.options,
                            item.userText,
                            position,
                            receiver
                        )

                        view.run { addSelectionFragment(bottomSheet, "FORM_SELECTION") }
                    }

                    // States are fetched for the text of the first Country row, so a form with a
                    // State row but no Country row makes first throw NoSuchElementException. The
                    // loading screen is dismissed in the callback before the state picker opens.
                    KenticoFormInputType.State -> {
                        view.presentLoadingScreen("Loading...")

                        StoreResource.getStates(
                            itemSource.first { it.type() == KenticoFormInputType.Country }.userText
                        ) {
                            view.dismissLoadingScreen()
                            val states = ArrayList(StoreResource.shippingStates.map { it.text })

                            val bottomSheet = FormSelectionList.getInstance(
                                R.string.select,
                                states,
                                item.userText,
                                position,
                                receiver
                            )

                            view.run { addSelectionFragment(bottomSheet, "FORM_SELECTION") }
                        }
                    }

                    else -> {

                    }
                }
            }

            // Empties both userText and attachment, so the next generateJson call sends this row
            // blank.
            clear_button.setOnClickListener {
                view.clearSelection()
                item.userText = ""
                item.attachment = ""
            }

            // Looks up title_label in this row's view so that the row's floating title follows the
            // focus of its own field.
            input_field.setOnFocusChangeListener { v, hasFocus ->
                val title = findViewById<TextView>(R.id.title_label)
                focusChanged(item, title, v, hasFocus)
            }
        }
    }

    /**
     * Stores a picker result at position and replaces any previous attachment with the given one,
     * or with an empty string by default. Only a Country row triggers extra work; every other row
     * just redraws.
     */
    fun updateSelectionRow(position: Int, value: String, attachment: String = "") {
        val row = itemSource[position]
        row.userText = value
        row.attachment = attachment

        // Both branches need a ZIP row, because first throws when none exists.
        if (row.type() == KenticoFormInputType.Country){
            if (value.isUSA()) {
                itemSource.first { it.type() == KenticoFormInputType.ZIP }.label = "ZIP"
            } else {
                itemSource.first { it.type() == KenticoFormInputType.ZIP }.label = "Postal Code"
            }

            // Runs after StoreResource loads the states for value; for a country, the rows are
            // changed and the list redrawn only inside this callback.
            StoreResource.getStates(value){
                if (StoreResource.shippingStates.count() > 0) {
                    val stateIndex = itemSource.indexOfFirst { it.type() == KenticoFormInputType.State }

                    // A state chosen for the previous country does not carry over to the new one
                    if (stateIndex > -1) {
                        itemSource[stateIndex].userText = ""
                    }

                    // Add a state/province row in front of the country row if the form has none yet
                    if (stateIndex == -1) {
                        // The new row is added at the country row's index, which puts it just
                        // before the country row and moves the country row down one position. For
                        // value "CAN" or "Canada" it is labelled Province; otherwise it is
                        // labelled State.
                        val countryIndex = itemSource.indexOfFirst { it.type() == KenticoFormInputType.Country }

                        val stateTitle = if (value == "CAN" || value == "Canada") "Province" else "State"
                        itemSource.add(
                            countryIndex,
                            KenticoInput(
                                type = KenticoFormInputType.State.id,
                                label = stateTitle
                            )
                        )
                    }
                } else {
                    var stateIndex = 0

                    for (input in itemSource) {
                        if (input.type() != KenticoFormInputType.State) {
                            stateIndex++
                            continue
                        }

                        break
                    }

                    // The selected country has no states, so drop the state row
                    if (stateIndex > -1) {
                        // removeAll drops every State row, not only the first one found.
                        itemSource.removeAll {
                            it.type() == KenticoFormInputType.State
                        }
                    }
                }

                notifyDataSetChanged()
            }
        } else {
            notifyDataSetChanged()
        }
    }

    private fun focusChanged(item: KenticoInput, title: TextView, view: View, hasFocus: Boolean) {
        // findViewById on a View also matches the view itself, so passing the EditText as view
        // returns that same EditText.
        val inputField = view.findViewById<EditText>(org.garrania.android.production.R.id.input_field)

        // An empty field without focus shows its HTML placeholder built from label and required,
        // with the title hidden. An empty focused field shows no hint and a visible title, and
        // once there is text the title stays visible.
        if (inputField.text.isEmpty()) {
            if (hasFocus) {
                inputField.setHint("")
                title.visibility = View.VISIBLE
            } else {
                inputField.setHint(Html.fromHtml(item.label.formPlaceholder(item.required), HtmlCompat.FROM_HTML_MODE_LEGACY))
                title.visibility = View.INVISIBLE
            }
        } else {
            title.visibility = View.VISIBLE
        }
    }

    /**
     * Checks rows in order and stops at the first failure: a required row left blank, or a
     * non-blank row whose isValid is false. A failure turns on showErrors and redraws every row so
     * the error labels appear, while a blank optional row always passes.
     */
    fun validForm(): Boolean {
        for (input in itemSource) {
            if (input.type() == KenticoFormInputType.Section) {
                continue
            }

            if (input.required && input.userText.isBlank()) {
                showErrors = true
                notifyDataSetChanged()
                return false
            }

            if (!input.isValid() && !input.userText.isBlank()) {
                showErrors = true
                notifyDataSetChanged()
                return false
            }
        }

        return true
    }

    /**
     * With a null Handler, onReceiveResult runs on the thread that sends the result. The result
     * code is taken as the row position and SELECTED_ITEM as the chosen text; a missing bundle or
     * key throws a NullPointerException.
     */
    val receiver: ResultReceiver = object : ResultReceiver(null) {
        override fun onReceiveResult(
            resultCode: Int,
            resultData: Bundle?
        ) {
            super.onReceiveResult(resultCode, resultData)

            val selected = resultData!!.getString("SELECTED_ITEM")!!

            updateSelectionRow(resultCode, selected)
        }
    }
}
