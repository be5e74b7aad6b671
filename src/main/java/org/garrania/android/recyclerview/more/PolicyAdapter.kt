/*
 * Renders policy text as a flat list of single-text rows, where each entry pairs a SectionType
 * with its text. The type picks the style: Title and Header rows are bold in their own colors, and
 * every other type is plain in the dark text color.
 */
package org.garrania.android.recyclerview.more

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.enumerations.ui.SectionType
import org.garrania.android.utility.UtilFunctions

class PolicyAdapter(private val dataSource: ArrayList<Pair<SectionType, String>>): RecyclerView.Adapter<PolicyAdapter.ViewHolder>() {

    /**
     * The row count follows the list passed in, and the adapter never edits that list, so a caller
     * that changes it must notify the adapter itself.
     */
    override fun getItemCount() = dataSource.count()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.list_cell_text, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val pair = dataSource[position]
        holder.itemView.findViewById<AppCompatTextView>(R.id.rowTextView).text = pair.second

        // Every branch sets both the color and the typeface because rows are recycled; a branch
        // that skipped one would let a cell first bound as a Title keep its bold title look when
        // reused for body text.
        when (pair.first) {
            SectionType.Title -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.rowTextView).setTextColor(UtilFunctions.getColor(R.color.nremt_red))
                holder.itemView.findViewById<AppCompatTextView>(R.id.rowTextView).typeface = UtilFunctions.getFont(R.font.helvetica_bold)
            }

            SectionType.Header -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.rowTextView).setTextColor(UtilFunctions.getColor(R.color.nremt_blue))
                holder.itemView.findViewById<AppCompatTextView>(R.id.rowTextView).typeface = UtilFunctions.getFont(R.font.helvetica_bold)
            }

            else -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.rowTextView).setTextColor(UtilFunctions.getColor(R.color.nremt_dark_text))
                holder.itemView.findViewById<AppCompatTextView>(R.id.rowTextView).typeface = UtilFunctions.getFont(R.font.helvetica)
            }
        }
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    }
}
