/*
 * A RecyclerView adapter lists ProgramRequest entries, one per row, with the name on top and the
 * status below. The disclosure image is hidden because the rows have no tap action.
 */
package org.garrania.android.recyclerview.programs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.program.ProgramRequest

class ProgramRequestsAdapter(private val requests: ArrayList<ProgramRequest>) : RecyclerView.Adapter<ProgramRequestsAdapter.ViewHolder>() {

    /**
     * The count comes straight from the requests list. Changes to that list appear only after the
     * adapter is notified.
     */
    override fun getItemCount() = requests.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_stack, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val request = requests[position]
        val itemView = holder.itemView

        itemView.findViewById<AppCompatTextView>(R.id.stackCellTopLabel).text = request.name
        itemView.findViewById<AppCompatTextView>(R.id.stackCellBottomLabel).text = request.status

        itemView.findViewById<AppCompatImageView>(R.id.stackCellDisclosureImage).visibility = View.GONE
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
