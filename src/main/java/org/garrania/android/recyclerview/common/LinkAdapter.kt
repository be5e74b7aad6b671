/*
 * Shows each Link title as a row and passes the tapped Link to onClick, which does nothing by
 * default. Taps are listened for only on row_selected, not on the whole row.
 */
package org.garrania.android.recyclerview.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.list_cell_link.view.*

import org.garrania.android.R
import org.garrania.android.models.forms.Link

class LinkAdapter(private val itemSource: List<Link>,
                  val onClick: (link: Link) -> Unit = {}) : RecyclerView.Adapter<LinkAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = itemSource.count()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.list_cell_link, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val link = itemSource[position]

        /**
         * Only the first row shows its top separator. The others use INVISIBLE rather than GONE,
         * so they keep the space the separator takes.
         */
        holder.itemView.top_separator.visibility = when (position == 0) {
            true -> View.VISIBLE
            false -> View.INVISIBLE
        }

        holder.itemView.row_text.text = link.title
        holder.itemView.row_selected.setOnClickListener { this.onClick(link) }
    }
}
