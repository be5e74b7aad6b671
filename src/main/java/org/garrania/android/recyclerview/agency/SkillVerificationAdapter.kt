/*
 * Drives a RecyclerView list of skill verification members in which the user marks each member
 * approved, denied or reset, then sends all the changes in one request. Taps never change the
 * items themselves. They move user ids among three pending lists, and onBindViewHolder works out
 * each row's shown status from those lists before falling back to the item's original status. The
 * rows shown come from filteredItemSource, which filterProviders and searchProviders rebuild from
 * either the full list or the submitted subset, using the shared searchText and
 * submittedFilterApplied state. Every change calls a notify method and then view.refreshScreen,
 * and submit, summaryChanges and hasChanges read the same pending lists.
 */
package org.garrania.android.recyclerview.agency

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.enumerations.agency.skills.SkillVerificationStatusEnum
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.enumerations.user.application.ApplicationStatus
import org.garrania.android.models.UserSession
import org.garrania.android.models.agency.skills.SkillVerificationMember
import org.garrania.android.models.agency.skills.SubmitSkillVerificationsRequest
import org.garrania.android.views.agency.ISkillVerifications

class SkillVerificationAdapter(
    var passedContext: Context,
    var view: ISkillVerifications.View,
    var itemSource: ArrayList<SkillVerificationMember>
) : RecyclerView.Adapter<SkillVerificationAdapter.ViewHolder>() {
    /**
     * Holds only the inflated cell, so every bind looks up the cell's views with findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * A user id is in at most one of these three lists: each click handler adds an id to one list
     * and removes it from the other two, and approveAll and undo clear all three.
     */
    private var resetUserIds: MutableList<Int> = arrayListOf()
    private var deniedUserIds: MutableList<Int> = arrayListOf()
    private var approvedUserIds: MutableList<Int> = arrayListOf()

    /**
     * itemSource must not be empty, because first() throws NoSuchElementException on an empty
     * list; every request uses this first item's agency.
     */
    private val agencyId: String = itemSource.first().agencyId
    /**
     * This starts as the same list object as itemSource, and filterProviders and searchProviders
     * later replace it with new filtered lists.
     */
    var filteredItemSource: MutableList<SkillVerificationMember> = itemSource
    /**
     * This is assigned once in init, so it keeps the submitted subset as it was at construction.
     */
    private val submittedItemSource: List<SkillVerificationMember>
    private var submittedFilterApplied: Boolean = false
    private var searchText: String = ""

    override fun getItemCount(): Int {
        return filteredItemSource.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_skill_verification, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position indexes the filtered list, not itemSource.
        val item = filteredItemSource[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.skill_verification_name_textview).text = item.name
            findViewById<TextView>(R.id.skill_verification_level_textview).text = item.level
            findViewById<TextView>(R.id.skill_verification_reg_number_textview).text = item.regNumber
            findViewById<TextView>(R.id.skill_verification_ems_id_textview).text = item.emsId

            val noActionTextView = findViewById<TextView>(R.id.skill_verification_no_action_textview)
            // Rows are recycled, so this view is hidden first and shown again only when a
            // restriction below applies.
            noActionTextView.visibility = View.GONE

            // Sets the current status based on original status & pending changes
            // A pending change takes precedence over the original status
            val currentStatus = when {
                // A pending change overrides the original status in this order: approved, then
                // denied, then reset.
                approvedUserIds.contains(item.userId) -> SkillVerificationStatusEnum.APPROVED
                deniedUserIds.contains(item.userId) -> SkillVerificationStatusEnum.DENIED
                resetUserIds.contains(item.userId) -> SkillVerificationStatusEnum.NOT_SET
                else -> item.originalStatus()
            }
            
            // Medical Director-only message for skills signed off by training officer
            if (UserSession.navigation.currentNavigation == NavigationType.MEDICAL_DIRECTOR && item.trainingOfficerSignOff != null) {
                findViewById<TextView>(R.id.skill_Verification_to_sign_off_textview).visibility = View.VISIBLE
                findViewById<TextView>(R.id.skill_Verification_to_sign_off_textview).text = "Signed off by Training Officer ${item.trainingOfficerSignOff!!.signee} (${item.trainingOfficerSignOff!!.agency})"
            } else {
                // It is hidden explicitly so that a recycled row does not keep a previous member's
                // sign-off text.
                findViewById<TextView>(R.id.skill_Verification_to_sign_off_textview).visibility = View.GONE
            }

            // Show the reason for any actions that are restricted
            if (!item.cannotDenyReason.isNullOrBlank()) {
                // Denial is blocked here, so the deny button is hidden and the reason is shown in
                // its place.
                findViewById<Button>(R.id.skill_verification_deny_button).visibility = View.GONE
                findViewById<TextView>(R.id.skill_verification_no_action_textview).visibility = View.VISIBLE
                findViewById<Button>(R.id.skill_verification_approve_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.skill_verification_no_action_textview).text = item.cannotDenyReason!!
            }
            else if (currentStatus == SkillVerificationStatusEnum.DENIED) {
                // The status argument picks only the colours: a row that is not denied gets the
                // neutral NOT_SET style and the "Deny" label.
                setupButton(this,
                    findViewById<Button>(R.id.skill_verification_deny_button),
                    "Denied", SkillVerificationStatusEnum.DENIED)
            } else {
                setupButton(this,
                    findViewById<Button>(R.id.skill_verification_deny_button),
                    "Deny", SkillVerificationStatusEnum.NOT_SET)
            }
            // This runs after the deny block, so when both reasons are set, the approve reason
            // replaces the deny reason's text and both buttons end up hidden.
            if (!item.cannotApproveReason.isNullOrBlank()) {
                findViewById<Button>(R.id.skill_verification_deny_button).visibility = View.GONE
                findViewById<Button>(R.id.skill_verification_approve_button).visibility = View.GONE
                findViewById<TextView>(R.id.skill_verification_no_action_textview).visibility = View.VISIBLE
                findViewById<TextView>(R.id.skill_verification_no_action_textview).text = item.cannotApproveReason!!
            }
            else if (currentStatus == SkillVerificationStatusEnum.APPROVED) {
                setupButton(this,
                    findViewById<Button>(R.id.skill_verification_approve_button),
                    "Approved", SkillVerificationStatusEnum.APPROVED)
            } else {
                setupButton(this,
                    findViewById<Button>(R.id.skill_verification_approve_button),
                    "Approve", SkillVerificationStatusEnum.NOT_SET)
            }

            // The handler uses the currentStatus captured at bind time, and notifyItemChanged
            // rebinds the row so the next tap sees the new status. For example, an original status
            // of DENIED with no pending change means the first tap adds a reset and the second tap
            // removes it again.
            findViewById<Button>(R.id.skill_verification_deny_button).setOnClickListener {
                // Toggles denial; a reset is only recorded when the original status was set
                if (currentStatus == SkillVerificationStatusEnum.DENIED) {
                    // Undoing a change on an item whose original status is NOT_SET only clears the
                    // pending entry, because the original status already shows nothing set.
                    if (item.originalStatus() != SkillVerificationStatusEnum.NOT_SET) {
                        if (!resetUserIds.contains(item.userId)) {
                            resetUserIds.add(item.userId)
                        }
                    }
                    approvedUserIds.remove(item.userId)
                    deniedUserIds.remove(item.userId)
                } else {
                    // When the original status is already DENIED, removing the pending reset or
                    // approval is enough to fall back to it, so no denied entry is added.
                    if (item.originalStatus() != SkillVerificationStatusEnum.DENIED) {
                        if (!deniedUserIds.contains(item.userId)) {
                            deniedUserIds.add(item.userId)
                        }
                    }
                    resetUserIds.remove(item.userId)
                    approvedUserIds.remove(item.userId)
                }

                // Redraw view to account for the change
                notifyItemChanged(position)
                view.refreshScreen()
            }

            findViewById<Button>(R.id.skill_verification_approve_button).setOnClickListener {
                // Toggles approval; a reset is only recorded when the original status was set
                if (currentStatus == SkillVerificationStatusEnum.APPROVED) {
                    if (item.originalStatus() != SkillVerificationStatusEnum.NOT_SET) {
                        if (!resetUserIds.contains(item.userId)) {
                            resetUserIds.add(item.userId)
                        }
                    }
                    approvedUserIds.remove(item.userId)
                    deniedUserIds.remove(item.userId)
                } else {
                    // For example, an item originally APPROVED with a pending denial drops that
                    // denial and shows APPROVED again without being added to the list.
                    if (item.originalStatus() != SkillVerificationStatusEnum.APPROVED) {
                        if (!approvedUserIds.contains(item.userId)) {
                            approvedUserIds.add(item.userId)
                        }
                    }
                    resetUserIds.remove(item.userId)
                    deniedUserIds.remove(item.userId)

                }
                notifyItemChanged(position)
                view.refreshScreen()
            }
        }
    }

    /**
     * title sets the label and status sets only the tint: green for APPROVED, warning colours for
     * DENIED, and gray with primary text for any other value. It also makes the button visible,
     * which undoes the hiding done for a restricted recycled row.
     */
    private fun setupButton(container: View, button: Button, title: String, status: SkillVerificationStatusEnum) {
        button.text = title
        button.visibility = View.VISIBLE

        when (status) {
            SkillVerificationStatusEnum.APPROVED -> {
                button.apply {
                    TextViewCompat.setCompoundDrawableTintList(this, ContextCompat.getColorStateList(passedContext, R.color.registrySuccess6))
                    backgroundTintList = ContextCompat.getColorStateList(passedContext, R.color.registrySuccess1Opaque)
                    setTextColor(passedContext.getColor(R.color.registrySuccess6))
                }
            }
            SkillVerificationStatusEnum.DENIED -> {
                button.apply {
                    TextViewCompat.setCompoundDrawableTintList(this, ContextCompat.getColorStateList(passedContext, R.color.registryWarning6))
                    backgroundTintList = ContextCompat.getColorStateList(passedContext, R.color.registryWarning1Opaque)
                    setTextColor(passedContext.getColor(R.color.registryWarning6))
                }
            }
            else -> {
                button.apply {
                    TextViewCompat.setCompoundDrawableTintList(this, ContextCompat.getColorStateList(passedContext, R.color.registryPrimary6))
                    backgroundTintList = ContextCompat.getColorStateList(passedContext, R.color.registryGray3)
                    setTextColor(passedContext.getColor(R.color.registryPrimary6))
                }
            }
        }
    }

    /**
     * This discards every pending change, including those on rows the current filter hides, and
     * then approves only the visible rows. Rows with a cannotApproveReason, or rows already
     * originally APPROVED, are skipped.
     */
    fun approveAll() {
        approvedUserIds = arrayListOf()
        resetUserIds = arrayListOf()
        deniedUserIds = arrayListOf()
        for (item in filteredItemSource) {
            if ((item.cannotApproveReason.isNullOrBlank()) && item.originalStatus() != SkillVerificationStatusEnum.APPROVED)
                approvedUserIds.add(item.userId)
        }
        notifyDataSetChanged()
        view.refreshScreen()
    }

    /**
     * Clearing the three lists makes every row fall back to its original status.
     */
    fun undo() {
        approvedUserIds = arrayListOf()
        resetUserIds = arrayListOf()
        deniedUserIds = arrayListOf()

        notifyDataSetChanged()
        view.refreshScreen()
    }

    /**
     * The request is built from the current pending lists and the agency of the first item.
     */
    fun submit() : SubmitSkillVerificationsRequest {
        return SubmitSkillVerificationsRequest(agencyId, approvedUserIds,deniedUserIds, resetUserIds)
    }

    fun filterProviders() {
        // Each call flips the submitted filter, then reapplies the stored search text to the
        // chosen source list.
        submittedFilterApplied = !submittedFilterApplied

        // When searchText is empty, every name contains it, so the whole chosen source list is
        // kept.
        filteredItemSource = if (searchText.isNotEmpty()) {
            // Search & set
            if (submittedFilterApplied)
                submittedItemSource.filter { it.name.lowercase().contains(searchText.lowercase()) }.toMutableList()
            else
                itemSource.filter { it.name.lowercase().contains(searchText.lowercase()) }.toMutableList()
        }
        else {
            if (submittedFilterApplied)
                submittedItemSource.filter { it.name.lowercase().contains(searchText.lowercase()) }.toMutableList()
            else
                itemSource.filter { it.name.lowercase().contains(searchText.lowercase()) }.toMutableList()
        }

        notifyDataSetChanged()
        view.refreshScreen()
    }

    /**
     * Matching is a case-insensitive substring test on the name, applied to the submitted subset
     * while that filter is on. The text is stored so that filterProviders can reapply it later.
     */
    fun searchProviders(text: String) {
        searchText = text

        filteredItemSource = if (submittedFilterApplied) {
            submittedItemSource.filter { it.name.lowercase().contains(text.lowercase()) }.toMutableList()
        } else {
            itemSource.filter { it.name.lowercase().contains(text.lowercase()) }.toMutableList()
        }

        notifyDataSetChanged()
        view.refreshScreen()
    }

    /**
     * Counts appear in the order Approved, Reset, Denied and are joined with " · ", so two
     * approvals and one denial give "2 Approved · 1 Denied". With no pending changes the result is
     * an empty string.
     */
    fun summaryChanges() : String {
        var summary = ""
        if (approvedUserIds.any()) {
            summary += "${approvedUserIds.count()} Approved"
        }
        if (resetUserIds.any()) {
            if (summary.isBlank()) {
                summary += "${resetUserIds.count()} Reset"
            } else {
                summary += " · ${resetUserIds.count()} Reset"
            }
        }
        if (deniedUserIds.any()) {
            if (summary.isBlank()) {
                summary += "${deniedUserIds.count()} Denied"
            } else {
                summary += " · ${deniedUserIds.count()} Denied"
            }
        }
        return summary
    }

    /**
     * This is true as soon as any pending list holds an id, even when that change appears in no
     * visible row.
     */
    fun hasChanges() : Boolean {
        if (deniedUserIds.any() || approvedUserIds.any() || resetUserIds.any()) {
            return true
        }
        return false
    }

    /**
     * Members whose application status is Submitted or UnderAudit form the subset that
     * filterProviders switches to.
     */
    init {
        // Create a list for submitted filter
        submittedItemSource = itemSource.filter { it.applicationStatus() == ApplicationStatus.Submitted || it.applicationStatus() == ApplicationStatus.UnderAudit }.toList()
    }
}
