/*
 * Lists menu entries that pair a label with a drawable resource id, and each row shows the label
 * beside that drawable.
 */
package org.garrania.android.recyclerview.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R

class PopupMenuWithImageAdapter(private val array: List<Pair<String, Int>>, val onClick: (Int) -> Unit = { }): RecyclerView.Adapter<PopupMenuWithImageAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return array.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.list_cell_popup_menu_with_image, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val pair = array[position]

        holder.itemView.findViewById<AppCompatTextView>(R.id.text).text = pair.first
        // The callback receives the drawable resource id, not the row position, so two entries
        // sharing the same icon report the same value to the caller.
        holder.itemView.setOnClickListener { onClick(pair.second) }
        // getDrawable with a resource id throws if the id does not resolve to a drawable.
        holder.itemView.findViewById<AppCompatImageView>(R.id.imageView).setImageDrawable(holder.itemView.context.getDrawable(pair.second))
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view)
}
