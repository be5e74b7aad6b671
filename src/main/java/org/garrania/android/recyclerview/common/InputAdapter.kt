/*
 * Renders InputCell rows in one of two layouts. The read-only layout shows only the title, colored
 * by whether the cell is disabled. The input layout shows the title plus either a gray placeholder
 * or the value with an optional detail. The disclosure indicator and the click listener are
 * attached only when the cell has an onClick. Each bind resets visibility, text color and
 * listener, so reused views carry nothing over from a previous cell.
 */
package org.garrania.android.recyclerview.common

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.list_cell_input.view.*

import org.garrania.android.R
import org.garrania.android.models.common.InputCell
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.utility.extensionfunctions.coloredText

class InputAdapter(val itemSource: List<InputCell>) : RecyclerView.Adapter<InputAdapter.ViewHolder>() {

    // NOTE: Class Variables
    private val resource = R.layout.list_cell_input

    override fun getItemCount() = itemSource.count()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(resource, parent, false)
    )

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView

        val cell = itemSource[position]

                view.list_cell_input_title.text = cell.title
                // The disclosure indicator follows onClick, matching the listener that is set at
                // the end of the bind.
                view.list_cell_input_disclosure.visibility = if (cell.onClick == null) View.GONE else View.VISIBLE

        if (cell.isTitleOnly) {
            view.list_cell_readonly_layout.visibility = View.VISIBLE
            view.list_cell_input_layout.visibility = View.GONE

            view.list_cell_readonly_text_view.text = cell.title
            // The two branches cover every case, so the text color is always reset when a view is
            // reused.
            when {
                cell.isDisabled -> {
                    view.list_cell_readonly_text_view.setTextColor(UtilFunctions.getColor(R.color.registryTertiaryLabel))
                }
                !cell.isDisabled -> {
                    view.list_cell_readonly_text_view.setTextColor(UtilFunctions.getColor(R.color.black))
                }
            }
        } else if (!cell.isTitleOnly) {
            view.list_cell_readonly_layout.visibility = View.GONE
            view.list_cell_input_layout.visibility = View.VISIBLE

            // Null and empty values both count as missing and show the placeholder.
            var showPlaceholder = cell.value.isNullOrEmpty()

            // NOTE: Config textfield
            if (showPlaceholder) {
                view.list_cell_input_value.text = cell.placeholder
                view.list_cell_input_value.setTextColor(UtilFunctions.getColor(R.color.registryGray7))
            } else if (!showPlaceholder) {
                // The value and the detail are passed through coloredText with two different
                // colors and parsed together as HTML, so one TextView shows them in separate
                // colors. The detail is prefixed with a space, a middle dot and a space.
                var htmlStrings = cell.value!!.coloredText("#000000")
                var htmlDetailString = (" \u00b7 " + (cell.detail ?: "")).coloredText("#6e747a")

                // With no detail, only the value markup is shown, so no trailing dot separator
                // appears.
                if (cell.detail.isNullOrEmpty()) {
                    view.list_cell_input_value.text = Html.fromHtml(htmlStrings, Html.FROM_HTML_MODE_LEGACY)
                } else if (!cell.detail.isNullOrEmpty()) {
                    view.list_cell_input_value.text = Html.fromHtml(htmlStrings + htmlDetailString, Html.FROM_HTML_MODE_LEGACY)
                }
            }
        }

        if (cell.onClick != null) {
            view.setOnClickListener {
                cell.onClick!!.invoke()
            }
        } else {
            // Clearing the listener and clickability keeps a recycled row from firing the previous
            // cell's action.
            view.setOnClickListener(null)
            view.isClickable = false
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
