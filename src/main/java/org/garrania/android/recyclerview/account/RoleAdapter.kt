/*
 * Lists the rights of the current app navigation as single-choice cells, marking the chosen one
 * with a filled dot and the others with an outline dot. Before any tap, the cell whose right
 * equals defaultRight is marked; after that, selectedItem decides which cell is filled. Bound cell
 * containers are kept in allViews by position, so a tap can reset every known cell, fill only the
 * tapped one, and then report the right through onRightClicked.
 */
package org.garrania.android.recyclerview.account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession

class RoleAdapter(
    private val defaultRight: Rights = UserSession.navigation.currentRole(),
    private val onRightClicked: (Rights) -> Unit = {}
) : RecyclerView.Adapter<RoleAdapter.ViewHolder>() {
    private val rights: List<Rights> =
        UserSession.navigation.currentAppNavRights()
    // Stays -1 until the default cell is bound or a cell is tapped; while it is -1, binding falls
    // back to comparing against defaultRight.
    private var selectedItem = -1
    // One slot per right, filled at bind time; a slot holds the container most recently bound at
    // that position.
    private val allViews = arrayOfNulls<ConstraintLayout>(rights.size)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return rights.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_cell_role, parent, false)
        return ViewHolder(adapterLayout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val right = rights[position]

        holder.itemView.findViewById<AppCompatTextView>(R.id.role_tv)
            .text = right.description

        holder.itemView.setOnClickListener {
            if (holder.bindingAdapterPosition != selectedItem) {
                // Cells are restyled before the new index is recorded, which clears the previously
                // filled dot. The position passed here is the one captured when the row was bound.
                swapResources(position)
                selectedItem = holder.bindingAdapterPosition
                onRightClicked.invoke(right)
            }
        }

        allViews[position] = holder.itemView.findViewById(R.id.cell_container)

        // With defaultRight at position 1 and nothing tapped, position 1 binds filled while 0 and
        // 2 bind outlined; after a tap on 2, later binds compare position == selectedItem instead.
        setCellSelected(
            holder.itemView.findViewById(R.id.cell_container),
            if (selectedItem == -1) defaultRight == right else position == selectedItem
        )

        // Recording the default's index here means a later tap on the default cell counts as a
        // repeat and is ignored, and later binds keep it filled.
        if (selectedItem == -1 && defaultRight == right) {
            selectedItem = holder.bindingAdapterPosition
        }
    }

    /** Set only one cell at a time to be selected **/
    private fun swapResources(position: Int) {
        for (i in allViews.indices) {
            // Indices not yet filled by a bind are skipped.
            allViews[i]?.let { setCellSelected(it, false) }
        }
        allViews[position]?.let { setCellSelected(it, true) }
    }

    /** Set the visual representation of a cell **/
    private fun setCellSelected(c: ConstraintLayout, selected: Boolean) {
        val dot = c.findViewById<ImageView>(R.id.role_iv)
        if (selected) {
            dot.setBackgroundResource(R.drawable.shape_circle_filled)
        } else {
            dot.setBackgroundResource(R.drawable.shape_circle_outline)
        }
    }
}
