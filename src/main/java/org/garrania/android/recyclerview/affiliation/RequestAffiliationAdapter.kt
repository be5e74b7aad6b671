/*
 * Shows pending affiliation requests with name, role, request date and approve/deny toggles.
 * Decisions are stored in approvedSet and deniedSet by request rather than by row, and filter only
 * replaces the displayed filteredRequests, which it builds from the full requests list. Each
 * toggle updates the lists, redraws its row through notifyItemChanged so onBindViewHolder reruns
 * styleCheckboxes, then calls view.styleReview. The toggles keep a request in at most one of the
 * two lists.
 */
package org.garrania.android.recyclerview.affiliation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.mdto.to.PendingRequest
import org.garrania.android.utility.UIUtils
import org.garrania.android.utility.extensionfunctions.fromWindowsToString
import org.garrania.android.views.affiliation.IRequestAffiliation

/** This adapter is a little bit different in the sense it has 2 lists. This is because when you are
 *  filtering your list of results, the changes made should persist when you exit the search
 */
class RequestAffiliationAdapter(
    // source of truth
    private val requests: List<PendingRequest>,
    private var view: IRequestAffiliation.View
) : RecyclerView.Adapter<RequestAffiliationAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /** Displayed list of requests **/
    private var filteredRequests: List<PendingRequest> = requests

    /**
     * These are lists, so contains and remove rely on PendingRequest equality; the toggles check
     * contains first, so they never add a duplicate.
     */
    val approvedSet = mutableListOf<PendingRequest>()
    val deniedSet = mutableListOf<PendingRequest>()

    override fun getItemCount(): Int {
        return filteredRequests.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_cell_roster_affiliation_request, parent, false)
        return ViewHolder(adapterLayout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = filteredRequests[position]

        holder.itemView.findViewById<AppCompatTextView>(R.id.name).text =
            item.fullName

        holder.itemView.findViewById<AppCompatTextView>(R.id.role).text =
            item.role().description

        holder.itemView.findViewById<AppCompatTextView>(R.id.date).text =
            fromWindowsToString(item.requestedOn)

        // Styling is taken from the lists on every bind, so a recycled row shows the decision for
        // its current request, not for the request it showed before.
        styleCheckboxes(holder, approvedSet.contains(item), deniedSet.contains(item))

        holder.itemView.findViewById<ConstraintLayout>(R.id.deny_holder).setOnClickListener {
            // position is the bind-time index into filteredRequests, and it is the row that
            // notifyItemChanged refreshes later.
            denied(position, item)
        }

        holder.itemView.findViewById<ConstraintLayout>(R.id.approve).setOnClickListener {
            approved(position, item)
        }
    }

    private fun styleCheckboxes(viewHolder: ViewHolder, approved: Boolean, denied: Boolean) {
        viewHolder.itemView.apply {
            // approve
            val approve = findViewById<ConstraintLayout>(R.id.approve)
            val approveCheckbox = approve.findViewById<AppCompatImageView>(R.id.approve_checkbox)
            UIUtils.checkBoxFill(!approved, approveCheckbox)
            // An approved row gets the filled green border and any other row the outline; the deny
            // side below does the same in red.
            approve.background = if (approved)
                approve.resources.getDrawable(R.drawable.shape_green_border_filled, null)
            else
                approve.resources.getDrawable(R.drawable.shape_green_border, null)

            // deny
            val deny = findViewById<ConstraintLayout>(R.id.deny_holder)
            val denyCheckbox = deny.findViewById<AppCompatImageView>(R.id.deny_checkbox)
            UIUtils.checkBoxFill(!denied, denyCheckbox)
            deny.background = if (denied)
                deny.resources.getDrawable(R.drawable.shape_red_border_filled, null)
            else
                deny.resources.getDrawable(R.drawable.shape_red_border, null)
        }
    }

    fun denied(position: Int, request: PendingRequest) {
        // Denying clears any approval first, then toggles. For example, an approved request
        // becomes denied only, and a second deny tap leaves it in neither list.
        approvedSet.remove(request)

        if (deniedSet.contains(request))
            deniedSet.remove(request)
        else
            deniedSet.add(request)

        notifyItemChanged(position)
        // styleReview runs after every change, so the view can react to the updated lists.
        view.styleReview()
    }

    private fun approved(position: Int, request: PendingRequest) {
        // Mirrors denied: any denial is cleared first, then the approval is toggled.
        deniedSet.remove(request)

        if (approvedSet.contains(request))
            approvedSet.remove(request)
        else
            approvedSet.add(request)

        notifyItemChanged(position)
        view.styleReview()
    }

    /** Filter the recycler list based on the passed input **/
    fun filter(input: CharSequence) {
        // Matches a case-insensitive substring of fullName against the full requests list, so
        // filters never narrow an earlier result; "an" matches both "Dana" and "ANNE". Empty input
        // matches every request and restores the full list.
        val filterResults =
            requests.filter { it.fullName.contains(input, ignoreCase = true) }
        filteredRequests = ArrayList(filterResults)
        // Decisions stay in the lists, so rows hidden by a filter keep their state when they
        // appear again.
        notifyDataSetChanged()
    }
}
