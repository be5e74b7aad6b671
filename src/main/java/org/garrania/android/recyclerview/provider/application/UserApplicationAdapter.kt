/*
 * Lists CBT applications with one cell each, showing the title above the status, and passes the
 * tapped application to onClick. Rows are read by position from the list given at construction.
 */
package org.garrania.android.recyclerview.provider.application

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.provider.application.CBTApplication

class UserApplicationAdapter(
    private val list: List<CBTApplication>,
    val onClick: (cbtApplication: CBTApplication) -> Unit = {_: CBTApplication ->}
) : RecyclerView.Adapter<UserApplicationAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.list_cell_stack,
                parent,
                false
            )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.apply {
            val cbtApplication = list[position]
            // The safe calls skip a label, instead of failing, when the inflated layout lacks that
            // view.
            findViewById<TextView>(org.garrania.android.production.R.id.stackCellTopLabel)?.text = cbtApplication.title
            findViewById<TextView>(org.garrania.android.production.R.id.stackCellBottomLabel)?.text = cbtApplication.status
            // The whole cell is the click target. Each bind replaces the listener, so a recycled
            // cell reports its new application.
            setOnClickListener { onClick.invoke(cbtApplication) }
        }
    }
}
