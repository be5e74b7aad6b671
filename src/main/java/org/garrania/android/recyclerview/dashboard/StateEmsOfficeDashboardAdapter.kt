/*
 * Shows a state officer profile as a tappable list. The items are read from profile.itemSource()
 * when the adapter is built. Each row shows the item type's description, its value and an icon
 * chosen by type. Tapping a row hands that item to the view's profileAction, so the view decides
 * what a tap does.
 */
package org.garrania.android.recyclerview.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.enumerations.stateofficer.StateOfficerProfileItemType
import org.garrania.android.models.account.StateOfficerProfile
import org.garrania.android.models.account.StateOfficerProfileItem
import org.garrania.android.views.dashboard.IStateEmsOfficeDashboard

class StateEmsOfficeDashboardAdapter (private val view: IStateEmsOfficeDashboard.View, private val profile: StateOfficerProfile)
    : RecyclerView.Adapter<StateEmsOfficeDashboardAdapter.ViewHolder>()
{
    /**
     * Read once at construction; getItemCount and onBindViewHolder both index into this same list.
     */
    private var itemSource = profile.itemSource()

    override fun getItemCount(): Int {
        return itemSource.size
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_state_ems_office_dashboard_cell, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: StateEmsOfficeDashboardAdapter.ViewHolder, position: Int) {
        val item = itemSource[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.state_ems_office_cell_label).text = item.type.description()
            findViewById<TextView>(R.id.state_ems_office_cell_value).text = item.value
            // Made visible on every bind because rows are recycled: a cell last bound to a FAX
            // item would otherwise keep its icon hidden.
            findViewById<AppCompatImageView>(R.id.state_ems_office_cell_image).visibility = View.VISIBLE
            // PHONE, WEBSITE and both address types set an icon, with mailing and shipping sharing
            // the map icon; FAX hides the icon; other types set no drawable here.
            when (item.type) {
                StateOfficerProfileItemType.PHONE -> findViewById<AppCompatImageView>(R.id.state_ems_office_cell_image).setImageResource(R.drawable.ic_baseline_call_24)
                StateOfficerProfileItemType.FAX -> findViewById<AppCompatImageView>(R.id.state_ems_office_cell_image).visibility = View.GONE
                StateOfficerProfileItemType.WEBSITE -> findViewById<AppCompatImageView>(R.id.state_ems_office_cell_image).setImageResource(R.drawable.ic_baseline_link_24)
                StateOfficerProfileItemType.MAILING_ADDRESS -> findViewById<AppCompatImageView>(R.id.state_ems_office_cell_image).setImageResource(R.drawable.ic_baseline_map_24)
                StateOfficerProfileItemType.SHIPPING_ADDRESS -> findViewById<AppCompatImageView>(R.id.state_ems_office_cell_image).setImageResource(R.drawable.ic_baseline_map_24)
                else -> { }
            }
            // The listener captures the item bound in this call, so when the cell is recycled it
            // is rebound to the new item.
            setOnClickListener {
                view.profileAction(item)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
