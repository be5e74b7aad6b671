/*
 * Binds each Field in list to a list_cell_field row, showing its title when present and its text
 * either as plain text or as HTML loaded into the field_html view. Every bind sets the visibility
 * of each view in both branches, so a recycled row never keeps state from an earlier item. The
 * adapter never calls a notify method itself, so code that replaces or edits list must notify it.
 */
package org.garrania.android.recyclerview.common

import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.list_cell_field.view.*

import org.garrania.android.R
import org.garrania.android.models.forms.Field

class FieldAdapter (var list: ArrayList<Field>) : RecyclerView.Adapter<FieldAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FieldAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_cell_field, parent, false)
        return FieldAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val field = list[position]
        val view = holder.itemView

        // Config title
        if (field.title != null) {
            view.field_title.visibility = View.VISIBLE
            view.field_title.text = field.title!!
        } else {
            view.field_title.visibility = View.GONE
        }

        // Config text
        if (field.text != null) {
            // isHtml() picks exactly one of the two text views to show, and the other is set GONE
            // so a row that last showed HTML does not keep it visible.
            view.field_text.visibility = if (field.isHtml()) View.GONE else View.VISIBLE
            view.field_html.visibility = if (field.isHtml()) View.VISIBLE else View.GONE

            if (field.isHtml()) {
                view.field_html.loadDataWithBaseURL(null, field.text()!!, "text/html", "utf-8", null)
            } else if (! field.isHtml()) {
                view.field_text.text = field.text
                // Only titles containing "phone" in any case turn phone numbers in the text into
                // tappable links; for example, "Home Phone" matches after lowercasing, while "Tel"
                // does not.
                if (field.title?.toLowerCase()?.contains("phone") == true) {
                    Linkify.addLinks(view.field_text, Linkify.PHONE_NUMBERS)
                }
            }
        } else {
            // With no text, both text views are hidden and the row shows at most the title.
            view.field_text.visibility = View.GONE
            view.field_html.visibility = View.GONE
        }
    }
}
