/*
 * Lists plain text menu entries and reports the tapped row's index through onClick. The row layout
 * can be swapped through resource, but it must contain a rowTextView, because both the holder
 * constructor and binding look that view up.
 */
package org.garrania.android.recyclerview.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.utility.UtilFunctions

class PopupMenuAdapter(private val array: Array<String>, private val resource: Int = R.layout.list_cell_popup_menu, val onClick: (Int) -> Unit = {}): RecyclerView.Adapter<PopupMenuAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return array.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val vh = ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(resource, parent, false))
        return vh
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val value = array[position]
        holder.itemView.findViewById<AppCompatTextView>(R.id.rowTextView).text = value
        holder.itemView.setOnClickListener { onClick(position) }
        // Entries equal to the remove_affiliation string or to the literal "Delete" are tinted
        // with the warning color. Every other row gets the colors captured when its holder was
        // created.
        if (value == holder.itemView.resources.getString(R.string.remove_affiliation) || value == "Delete") {
            holder.itemView.findViewById<AppCompatTextView>(R.id.rowTextView)
                .setTextColor(UtilFunctions.getColor(R.color.registryWarning6))
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.rowTextView)
                .setTextColor(holder.defaultTextColors)
        }
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        /**
         * Read before any bind changes the color, so that a recycled row that was tinted as a
         * warning can be restored to its layout's own colors.
         */
        val defaultTextColors = view.findViewById<AppCompatTextView>(R.id.rowTextView).textColors
    }
}
