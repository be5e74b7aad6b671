/*
 * Lists label/flag pairs as rows built from a caller-supplied layout, and draws each row's check
 * state through UIUtils.checkBoxFill. When clickable, a tap flips the row's drawn state and
 * reports the row index to onClick. update swaps in a whole new array and redraws every row.
 */
package org.garrania.android.recyclerview.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.production.R
import org.garrania.android.utility.UIUtils

class CheckBoxesAdapter(
    private val clickable: Boolean = true,
    var pairs: Array<Pair<String, Boolean>>,
    private val resource: Int,
    val onClick: (Int) -> (Unit) = {}
) : RecyclerView.Adapter<CheckBoxesAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return pairs.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutView: View =
            LayoutInflater.from(parent.context).inflate(resource, parent, false)
        return ViewHolder(layoutView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This is a local copy of the flag: a tap toggles only this copy and the drawn box, not
        // the entry in pairs, so a rebind shows the value from pairs again.
        var selected = pairs[position].second
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.rowTextView).text =
            pairs[position].first
        if (clickable) {
            itemView.setOnClickListener {
                selected = !selected
                UIUtils.checkBoxFill(selected, itemView.findViewById(org.garrania.android.R.id.radio_btn))
                // onClick receives the position captured when this row was bound.
                onClick(position)
            }
        }
        // The stored state is drawn on every bind, so a recycled row does not keep the previous
        // entry's box.
        UIUtils.checkBoxFill(selected, itemView.findViewById(org.garrania.android.R.id.radio_btn))
    }

    fun update(arr: Array<Pair<String, Boolean>>) {
        pairs = arr
        // notifyDataSetChanged rebinds every row, because no per-item difference is computed.
        this.notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
