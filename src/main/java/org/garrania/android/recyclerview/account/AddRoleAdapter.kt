/*
 * Shows the rights the current session may add as a list of cells, each with the right's
 * description and its add-role subheading, and passes a tapped right to the caller through
 * onRightClicked. The list of rights is read once from UserSession when the adapter is built. A
 * tap is reported only when it lands on a different position from the last reported one.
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

class AddRoleAdapter(
    private val onRightClicked: (Rights) -> Unit = {}
) : RecyclerView.Adapter<AddRoleAdapter.ViewHolder>() {
    private val rights: List<Rights> =
        UserSession.navigation.availableAppNavRightsToAdd()
    // Adapter position of the last reported tap; -1 means nothing has been tapped yet, so the
    // first tap is always reported.
    private var selectedItem = -1
    private val allViews = arrayOfNulls<ConstraintLayout>(rights.size)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return rights.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_cell_add_role, parent, false)
        return ViewHolder(adapterLayout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val right = rights[position]

        holder.itemView.findViewById<AppCompatTextView>(R.id.add_role_text_view)
            .text = right.description

        holder.itemView.findViewById<AppCompatTextView>(R.id.add_role_subheading_text_view)
            .text = right.addRoleDescription()

        holder.itemView.setOnClickListener {
            // Repeated taps on the same cell do nothing, so tapping position 2 twice calls
            // onRightClicked once. bindingAdapterPosition is read at tap time, so it reflects the
            // row's position when tapped rather than when it was bound.
            if (holder.bindingAdapterPosition != selectedItem) {
                selectedItem = holder.bindingAdapterPosition
                onRightClicked.invoke(right)
            }
        }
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
