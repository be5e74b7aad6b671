/*
 * Shows a list of affiliations by agency name and passes a tapped affiliation to onClick. Adding
 * and removing keep the list sorted by agency name, then redraw every row.
 */
package org.garrania.android.recyclerview.affiliation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.affiliation.Affiliation

class AffiliationSelectionAdapter(
    var itemSource: MutableList<Affiliation>,
    /** on item clicked **/
    val onClick: (Affiliation) -> Unit = {}
) : RecyclerView.Adapter<AffiliationSelectionAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return itemSource.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_cell_label, parent, false)

        return ViewHolder(adapterLayout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemSource[position]

        holder.itemView.findViewById<AppCompatTextView>(R.id.rowTextView).text =
            item.agency.name

        // Only the text view takes the click, not the whole row.
        holder.itemView.findViewById<AppCompatTextView>(R.id.rowTextView).setOnClickListener { onClick(item) }
    }

    fun addAffiliation(affiliation: Affiliation) {
        itemSource.add(affiliation)

        // Lists of 0 or 1 items need no sort; sortBy is stable, so affiliations with equal names
        // keep their insertion order.
        if (itemSource.size > 1)
            itemSource.sortBy { it.agency.name }

        // The whole set is redrawn because sorting can move any item.
        notifyDataSetChanged()
    }

    fun removeAffiliation(position: Int) {
        // position must be a valid index into itemSource, or removeAt throws
        // IndexOutOfBoundsException.
        itemSource.removeAt(position)
        if (itemSource.size > 1)
            itemSource.sortBy { it.agency.name }
        notifyDataSetChanged()
    }
}
