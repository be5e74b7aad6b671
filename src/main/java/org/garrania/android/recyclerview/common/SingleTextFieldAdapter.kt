/*
 * Lists text rows from a caller-chosen layout and reports the tapped index through onClick. The
 * exception is certificate and card rows, which are dimmed and made untappable when the current
 * session user is not nationally certified.
 */
package org.garrania.android.recyclerview.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.models.UserSession
import org.garrania.android.production.R

class SingleTextFieldAdapter(private val resource: Int, private val array: Array<String>, val onClick: (Int) -> Unit = { }): RecyclerView.Adapter<SingleTextFieldAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return array.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(resource, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Certificate and card entries are disabled for users who are not nationally certified
        val boolean = (!UserSession.certification.isNationallyCertified && (array[position] == "View Certificate" || array[position] == "View Card"))
        holder.itemView.findViewById<TextView>(R.id.rowTextView).text = array[position]
        holder.itemView.findViewById<TextView>(R.id.rowTextView).alpha = if (boolean) 0.4f else 1.0f
        // The safe call skips layouts that have no arrow view.
        holder.itemView.findViewById<View>(org.garrania.android.R.id.arrow_iv)?.alpha = if (boolean) 0.4f else 1.0f
        // Both branches set the listener so that a recycled holder never keeps a listener from an
        // earlier, enabled row.
        if (!boolean)
            holder.itemView.setOnClickListener { onClick(position) }
        else
            holder.itemView.setOnClickListener(null)
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view)
}
