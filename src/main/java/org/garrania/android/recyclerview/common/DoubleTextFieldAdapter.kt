/*
 * Shows pairs of strings as two-label rows, and the layout resource it was given decides which
 * label views get filled. It keeps the constructor list as the fixed source for filter, plus a
 * separate mutable copy, list, which is what the RecyclerView displays. filter and setData both
 * replace the contents of list and redraw.
 */
package org.garrania.android.recyclerview.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R

class DoubleTextFieldAdapter(
    private var array: List<Pair<String, String>>,
    private val resource: Int = R.layout.list_cell_input_button,
    val onClick: (Pair<String, String>) -> (Unit) = {}
) :
    RecyclerView.Adapter<DoubleTextFieldAdapter.ViewHolder>() {
    // The list is a copy, so clearing and refilling it in filter or setData never changes array.
    var list: ArrayList<Pair<String, String>> = ArrayList(array)

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutView: View = LayoutInflater.from(parent.context)
            .inflate(resource, parent, false)
        return ViewHolder(layoutView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView
        val string = list[position]
        // The stack layout uses different label ids, so the resource decides which views get first
        // and second. The safe calls leave a label unset if the layout lacks that id.
        val isStackCellLayout = resource == R.layout.list_cell_stack
        if (isStackCellLayout) {
            itemView.findViewById<TextView>(org.garrania.android.production.R.id.stackCellTopLabel)?.text = string.first
            itemView.findViewById<TextView>(org.garrania.android.production.R.id.stackCellBottomLabel)?.text = string.second
        } else {
            itemView.findViewById<TextView>(R.id.textview)?.text = string.first
            itemView.findViewById<TextView>(R.id.selection)?.text = string.second
        }
        itemView.setOnClickListener(){
            // The listener hands back the whole pair, not its position.
            onClick(string)
        }
    }

    fun filter(string: CharSequence) {
        // Matching uses first only and ignores case: "ap" keeps ("Apple", …), and an empty query
        // keeps every entry. It reads from array, so entries passed to setData are not searched.
        val filteredList = array.filter { subString ->
            subString.first.contains(string, true)
        }
        this.list.clear()
        this.list.addAll(filteredList)
        notifyDataSetChanged()
    }

    fun setData(items: List<Pair<String, String>>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
