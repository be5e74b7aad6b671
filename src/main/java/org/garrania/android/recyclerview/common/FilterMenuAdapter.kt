/*
 * Shows each entry string as a checkbox row and keeps the checked entries in filters. Entries
 * already in the set passed in start out checked. The set is changed in place, so a caller holding
 * the same HashSet sees the current choices without any callback.
 */
package org.garrania.android.recyclerview.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.HashSet

import org.garrania.android.R
import org.garrania.android.utility.UIUtils

class FilterMenuAdapter(private val entries: Array<String>,
                        private val filters: HashSet<String> = hashSetOf()) : RecyclerView.Adapter<FilterMenuAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = this.entries.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_select, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = entries[position]

        UIUtils.setupCheckBox(holder.itemView,
            default = entry,
            defaultToClicked = filters.contains(entry)
        ) {
            // add returns false when the entry is already present, so this single call toggles it:
            // an absent entry is added and a present one is removed.
            if (this.filters.add(entry) == false) {
                this.filters.remove(entry)
            }
        }
    }
}
