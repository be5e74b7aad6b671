/*
 * Lists roster members for a medical director to mark with one of three actions: no action, send
 * back, or remove affiliation. A member sits in at most one of the three lists; a tap clears it
 * from the other two, toggles it in the tapped one, redraws that row and calls styleReview on the
 * screen. Binding fills the text fields and restyles all three toggles from the lists, and filter
 * narrows the shown rows by name while leaving the lists alone.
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
import org.garrania.android.views.mdto.IMedicalDirectorAction

class MDActionAdapter(
    private var members: List<RosterMember>,
    private var view: IMedicalDirectorAction.View
) : RecyclerView.Adapter<MDActionAdapter.ViewHolder>() {

    /**
     * Shown rows, a copy of members at construction; the positions passed to the tap handlers
     * index this list.
     */
    var filteredMembers = arrayListOf<RosterMember>().apply {
        addAll(members)
    }
    /**
     * Action lists matched by equality; they are public vars, so if they are replaced with
     * overlapping contents a row shows more than one filled toggle.
     */
    var noActionSet = mutableListOf<RosterMember>()
    var sendBackSet = mutableListOf<RosterMember>()
    var removeAffiliationSet = mutableListOf<RosterMember>()

    override fun getItemCount(): Int = filteredMembers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_md_actions,parent,false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val member = filteredMembers[position]

        holder.itemView.findViewById<AppCompatTextView>(R.id.name).text = member.fullName
        holder.itemView.findViewById<AppCompatTextView>(R.id.recert_cycle).text = member.recertCycle
        holder.itemView.findViewById<AppCompatTextView>(R.id.reg).text = member.registryNumber
        holder.itemView.findViewById<AppCompatTextView>(R.id.level_tv).text = member.certificationLevelOrRoleName

        styleCheckboxes(holder, noActionSet.contains(member), removeAffiliationSet.contains(member), sendBackSet.contains(member))

        // Listeners are reassigned on every bind, so each captures this bind's position and
        // member.
        holder.itemView.findViewById<ConstraintLayout>(R.id.send_back_holder).setOnClickListener {
            sendBack(position,member)
        }

        holder.itemView.findViewById<ConstraintLayout>(R.id.no_action_holder).setOnClickListener{
            noAction(position,member)
        }

        holder.itemView.findViewById<ConstraintLayout>(R.id.remove_affiliation_holder).setOnClickListener {
            removeAffiliation(position,member)
        }
    }

    /**
     * Each flag picks the filled or outline border for its toggle: green for no action, red for
     * remove affiliation, blue for send back; the checkbox helper receives the negated flag.
     */
    private fun styleCheckboxes(viewHolder: ViewHolder, noAction: Boolean, removeAffiliation: Boolean, sendBack: Boolean) {
        val noActionCheckbox = viewHolder.itemView.findViewById<ConstraintLayout>(R.id.no_action_holder)
        UIUtils.checkBoxFill(!noAction, noActionCheckbox.findViewById<AppCompatImageView>(R.id.no_action_checkbox))
        noActionCheckbox.background = if (noAction) {
            noActionCheckbox.resources.getDrawable(R.drawable.shape_green_border_filled,null)
        } else {
            noActionCheckbox.resources.getDrawable(R.drawable.shape_green_border,null)
        }
        val removeAffiliationCheckbox = viewHolder.itemView.findViewById<ConstraintLayout>(R.id.remove_affiliation_holder)
        UIUtils.checkBoxFill(!removeAffiliation, removeAffiliationCheckbox.findViewById<AppCompatImageView>(R.id.remove_affiliation_checkbox))
        removeAffiliationCheckbox.background = if (removeAffiliation) {
            removeAffiliationCheckbox.resources.getDrawable(R.drawable.shape_red_border_filled,null)
        } else {
            removeAffiliationCheckbox.resources.getDrawable(R.drawable.shape_red_border,null)
        }
        val sendBackCheckbox = viewHolder.itemView.findViewById<ConstraintLayout>(R.id.send_back_holder)
        UIUtils.checkBoxFill(!sendBack, sendBackCheckbox.findViewById<AppCompatImageView>(R.id.send_back_checkbox))
        sendBackCheckbox.background =  if (sendBack) {
            sendBackCheckbox.resources.getDrawable(R.drawable.shape_blue_border_filled,null)
        } else {
            sendBackCheckbox.resources.getDrawable(R.drawable.shape_blue_border,null)
        }
    }

    /**
     * Clearing the other two lists first means a member marked send back, tapped on no action,
     * ends only in noActionSet; a second tap leaves it in none.
     */
    private fun noAction(position: Int, user: RosterMember) {
        if (sendBackSet.contains(user)) sendBackSet.remove(user)
        if (removeAffiliationSet.contains(user)) removeAffiliationSet.remove(user)

        if (noActionSet.contains(user)) {
            noActionSet.remove(user)
        } else {
            noActionSet.add(user)
        }

        // Only this row is redrawn; the screen then restyles its review action from the sets.
        notifyItemChanged(position)
        view.styleReview()
    }

    /**
     * Same exclusive toggle as noAction, aimed at removeAffiliationSet.
     */
    private fun removeAffiliation(position: Int, user: RosterMember) {
        if (sendBackSet.contains(user)) sendBackSet.remove(user)
        if (noActionSet.contains(user)) noActionSet.remove(user)

        if (removeAffiliationSet.contains(user)) {
            removeAffiliationSet.remove(user)
        } else {
            removeAffiliationSet.add(user)
        }

        notifyItemChanged(position)
        view.styleReview()
    }

    /**
     * Same exclusive toggle, aimed at sendBackSet; the three handlers differ only in which list
     * they toggle.
     */
    private fun sendBack(position: Int, user: RosterMember) {
        if (removeAffiliationSet.contains(user))removeAffiliationSet.remove(user)
        if (noActionSet.contains(user)) noActionSet.remove(user)

        if (sendBackSet.contains(user)) {
            sendBackSet.remove(user)
        } else {
            sendBackSet.add(user)
        }

        notifyItemChanged(position)
        view.styleReview()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Rebuilds the shown rows as a fresh ArrayList of members whose fullName contains input
     * ignoring case; an empty input shows everyone, and marks on hidden members stay in their
     * lists.
     */
    fun filter(input: CharSequence) {
        filteredMembers = ArrayList(members.filter { it.fullName.contains(input,true)})
        notifyDataSetChanged()
    }
}
