/*
 * Lists FormSelectionModel labels, with a checkmark on selected ones, and reports taps through
 * onClick with the tapped label. Rows are read from filteredItemSource, which starts as the same
 * list as items. The Filter builds a new list of matches from items and, on publish, swaps it in
 * and refreshes every row. A null or empty query restores the full items list, so filtering never
 * drops entries for good.
 */
package org.garrania.android.recyclerview.common

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import kotlinx.android.synthetic.main.list_cell_form_selection.view.*

import org.garrania.android.R
import org.garrania.android.models.forms.FormSelectionModel

class FormSelectionAdapter(
    val items: ArrayList<FormSelectionModel>,
    val onClick: (forDisplay: String) -> Unit) : RecyclerView.Adapter<FormSelectionAdapter.ViewHolder>(), Filterable {

    /**
     * This is the same reference as items until the first filter result is published, and both
     * count and bind read it so positions match what is on screen.
     */
    private var filteredItemSource: ArrayList<FormSelectionModel> = items

    override fun getItemCount(): Int = filteredItemSource.count()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_cell_form_selection, parent, false))

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = filteredItemSource[position]

        holder.itemView.row_text.text = item.label
        holder.itemView.checkmark.visibility = if (item.selected) View.VISIBLE else View.GONE

        // Both the whole row and row_selected report the label rather than the position, so the
        // callback stays meaningful while filtering shifts positions.
        holder.itemView.setOnClickListener { this.onClick(item.label) }
        holder.itemView.row_selected.setOnClickListener { onClick(item.label) }
    }

    override fun getFilter(): Filter = object: Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            var query = constraint?.toString() ?: ""

            val result =
                if (query.isEmpty()) {
                    items
                } else {
                    val filteredList = ArrayList<FormSelectionModel>()
                    for (item in items) {
                        // This is a case-insensitive substring match using Locale.ROOT; for
                        // example, query "ap" matches "Apple" and "Grape".
                        if (item.label.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                            filteredList.add(item)
                        }
                    }
                    filteredList
                }

            val filterResults = FilterResults()
            filterResults.values = result
            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // performFiltering sets values to a list in both branches, so this cast holds for
            // results produced by this filter.
            filteredItemSource = results?.values as ArrayList<FormSelectionModel>
            notifyDataSetChanged()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
