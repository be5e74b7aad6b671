/*
 * Shows roster members as a plain roster or, when addAttendeesMode is set, as a pick list. In pick
 * mode a tap toggles the member in members and restyles that cell in place without notifying the
 * adapter, while onClick fires on every tap in either mode. update swaps the bound list but leaves
 * members as it was.
 */
package org.garrania.android.recyclerview.mdto

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.mdto.newgroup.RosterMember
import org.garrania.android.utility.UIUtils
import org.garrania.android.utility.UtilFunctions

class AgencyProviderAdapter(
    var list: List<RosterMember>,
    var addAttendeesMode: Boolean,
    val onClick: (RosterMember) -> Unit = {}
) : RecyclerView.Adapter<AgencyProviderAdapter.ViewHolder>() {

    // Members picked in add-attendees mode, matched by equality; nothing here clears it, so picks
    // outlive update calls.
    val members = mutableListOf<RosterMember>()

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_agency_roster, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val member = list[position]
        setupClick(holder.itemView, member)
        // Reapplies the picked look from members, since a recycled view may still carry another
        // member's styling.
        if (addAttendeesMode) {
            updateCellVisibility(holder.itemView, member)
        }

        val check = holder.itemView.findViewById<AppCompatImageView>(R.id.checkbox)
        check.visibility = if(addAttendeesMode) View.VISIBLE else View.GONE

        holder.itemView.findViewById<AppCompatTextView>(R.id.user_name).text = member.fullName
        holder.itemView.findViewById<AppCompatTextView>(R.id.ems_id).text = member.emsId
        holder.itemView.findViewById<AppCompatTextView>(R.id.reg_number).text = member.registryNumber
        holder.itemView.findViewById<AppCompatTextView>(R.id.level).text = member.certificationLevelOrRoleName
        holder.itemView.findViewById<AppCompatTextView>(R.id.recert_cycle).text = member.recertCycle
        // In pick mode this slot shows the agency name and the label below switches to the agency
        // string instead of status.
        holder.itemView.findViewById<AppCompatTextView>(R.id.status).text = if (addAttendeesMode) {
            member.agencyName
        } else {
            member.memberStatusLabel
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.status_placeholder).text = if (addAttendeesMode) {
            holder.itemView.resources.getString(R.string.agency2)
        } else {
            holder.itemView.resources.getString(R.string.status2)
        }


    }

    private fun setupClick(view: View, member: RosterMember) {
        view.setOnClickListener {
            onClick(member)
            if (addAttendeesMode) {
                // Toggle: remove returns false when the member was not picked, and only then is it
                // added, so a second tap undoes the first.
                if (!members.remove(member)) {
                    members.add(member)
                }
                updateCellVisibility(view, member)
            }
        }
    }

    // Picked cells get the registryGray6 background and unpicked ones white; the checkbox helper
    // receives the negated flag.
    private fun updateCellVisibility(view: View, member: RosterMember) {
        val selected = members.contains(member)

        val check = view.findViewById<ImageView>(androidx.appcompat.R.id.checkbox)
        UIUtils.checkBoxFill(!selected, check)

        view.setBackgroundColor(
            UtilFunctions.getColorCompat(if (selected) R.color.registryGray6 else android.R.color.white)
        )
    }

    // Rebinds every row; picks in members are kept even if the new list lacks those members.
    fun update(list: List<RosterMember>) {
        this.list = list
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
