package org.garrania.android.recyclerview.mdto

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.mdto.newgroup.AgencySelection

/**
 * Lists agencies by name with their amount text below; tapping a row passes its agency id to
 * onClick.
 */
class AgencySelectionAdapter(
    private val itemSource: List<AgencySelection>,
    val onClick: (agencyId: String) -> Unit = {}
) : RecyclerView.Adapter<AgencySelectionAdapter.ViewHolder>() {

    override fun getItemCount(): Int = itemSource.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_stack, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val selection = itemSource[position]
        val itemView = holder.itemView

        itemView.findViewById<AppCompatTextView>(R.id.stackCellTopLabel).text = selection.agencyName
        itemView.findViewById<AppCompatTextView>(R.id.stackCellBottomLabel).text = selection.amountText

        // Set on every bind so a recycled row opens the agency it now shows.
        itemView.findViewById<ConstraintLayout>(R.id.listCellStack).setOnClickListener {
            onClick(selection.agencyId)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
