/*
 * Lists roster members awaiting a decision and lets each be marked approved or denied, never both.
 * A tap moves the member between approvedSet and deniedSet, redraws that row and asks the screen's
 * styleReview to refresh, and binding restyles both toggles from those lists. filter narrows the
 * shown rows by name against the full members list, setData replaces both lists, and neither
 * touches decisions already made.
 */
package org.garrania.android.recyclerview.mdto

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.mdto.newgroup.RosterMember
import org.garrania.android.utility.UIUtils
import org.garrania.android.views.mdto.IInactiveToActive

class InactiveToActiveAdapter(
    private var members: List<RosterMember>,
    private var view: IInactiveToActive.View
) : RecyclerView.Adapter<InactiveToActiveAdapter.ViewHolder>() {

    /**
     * Rows actually shown; starts as the same list as members and is rebuilt by filter, so
     * positions index this list.
     */
    private var filteredRequests: List<RosterMember> = members
    /**
     * Decisions matched by equality; approved and denied each clear the other list first, so a
     * member sits in at most one.
     */
    val approvedSet = mutableListOf<RosterMember>()
    val deniedSet = mutableListOf<RosterMember>()

    override fun getItemCount(): Int = filteredRequests.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(
            parent.context).inflate(R.layout.list_cell_roster_affiliation_request,
            parent,false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val request = filteredRequests[position]
        holder.itemView.findViewById<AppCompatTextView>(R.id.name).text = request.fullName
        holder.itemView.findViewById<AppCompatTextView>(R.id.role).text = request.registryNumber
        holder.itemView.findViewById<AppCompatTextView>(R.id.date).text = request.certLevelId().description

        styleCheckboxes(holder,approvedSet.contains(request),deniedSet.contains(request))

        // Listeners are set again on every bind, so each captures the position and member of the
        // latest bind.
        holder.itemView.findViewById<ConstraintLayout>(R.id.deny_holder).setOnClickListener { denied(position,request) }
        holder.itemView.findViewById<ConstraintLayout>(R.id.approve).setOnClickListener { approved(position,request) }
    }

    private fun styleCheckboxes(viewHolder: ViewHolder,approved: Boolean, denied: Boolean) {
        val approve = viewHolder.itemView.findViewById<ConstraintLayout>(R.id.approve)
        val approveCheck = approve.findViewById<AppCompatImageView>(R.id.approve_checkbox)
        UIUtils.checkBoxFill(!approved, approveCheck)

        approve.background = if (approved) {
            approve.resources.getDrawable(R.drawable.shape_green_border_filled,null)
        } else {
            approve.resources.getDrawable(R.drawable.shape_green_border,null)
        }

        val deny = viewHolder.itemView.findViewById<ConstraintLayout>(R.id.deny_holder)
        val denyCheck = deny.findViewById<AppCompatImageView>(R.id.deny_checkbox)
        UIUtils.checkBoxFill(!denied, denyCheck)

        deny.background = if (denied) {
            deny.resources.getDrawable(R.drawable.shape_red_border_filled,null)
        } else {
            deny.resources.getDrawable(R.drawable.shape_red_border,null)
        }
    }

    /**
     * Tapping deny on an approved member leaves it denied; tapping deny again leaves it undecided.
     */
    private fun denied(position: Int, request: RosterMember) {
        if (approvedSet.contains(request)) {
            approvedSet.remove(request)
        }

        if (deniedSet.contains(request)) {
            deniedSet.remove(request)
        } else {
            deniedSet.add(request)
        }
        notifyItemChanged(position)
        view.styleReview()
    }

    private fun approved(position: Int, request: RosterMember) {
        if (deniedSet.contains(request)) {
            deniedSet.remove(request)
        }

        if (approvedSet.contains(request)) {
            approvedSet.remove(request)
        } else {
            approvedSet.add(request)
        }
        notifyItemChanged(position)
        view.styleReview()
    }

    /**
     * Both lists start empty, so approved adds every shown row: with three shown rows that is
     * three adds, three row redraws and three styleReview calls. Members hidden by the filter end
     * with no decision.
     */
    fun approveAll() {
        approvedSet.clear()
        deniedSet.clear()
        for (i in 0 until filteredRequests.size) {
            val request = filteredRequests[i]
            approved(i,request)
        }
    }

    /**
     * Case-insensitive substring match on fullName, always over the full members list; an empty
     * input matches every member.
     */
    fun filter(input: CharSequence) {
        filteredRequests = members.filter { it.fullName.contains(input,true)}
        notifyDataSetChanged()
    }

    /**
     * Resets the shown rows to the new data; earlier approvals and denials are kept.
     */
    fun setData(data: List<RosterMember>) {
        members = data
        filteredRequests = data
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
