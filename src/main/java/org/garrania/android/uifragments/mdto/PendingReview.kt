/*
 * Shows a summary of review decisions (denied, approved, sent back) that were passed in through
 * the argument bundle, and hands them to a presenter for submission. getInstance packs up to three
 * parcelable lists and a request type id into the arguments. onViewCreated reads the type, creates
 * the presenter, and picks whether the lists hold PendingRequest or RosterMember items. It then
 * fills the recycler views, pushes the same lists into the presenter and wires the submit action.
 * The presenter answers through onReviewComplete, which logs analytics events and returns to a
 * dashboard, or through onError.
 */
package org.garrania.android.uifragments.mdto

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.enumerations.skillsverification.RequestType
import org.garrania.android.enumerations.skillsverification.VerificationStatus
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.mdto.newgroup.RosterMember
import org.garrania.android.models.mdto.to.PendingRequest
import org.garrania.android.presenters.mdto.PendingReviewPresenter
import org.garrania.android.recyclerview.common.DoubleTextFieldAdapter
import org.garrania.android.uiactivities.BackgroundActivity
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.mdto.IPendingReview

class PendingReview: Fragment(),
    IPendingReview.View {
    /**
     * Layout resource inflated in onCreateView; it must contain every view ID looked up below.
     */
    val layout: Int = R.layout.fragment_pending_skill_review

    /**
     * Assigned in onViewCreated; the submit listener and both extract functions rely on it, so
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: IPendingReview.Presenter

    /**
     * On fragment created
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layout, container, false)
    }

    /**
     * Bindings must be finished here because we need to bind only after the view has been created
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // extract request type from parcel
        val requestType = arguments?.getInt(REQUEST_TYPE, -1) ?: -1
        // The presenter must exist before the extract calls, because both end with
        // presenter.setData.
        presenter = PendingReviewPresenter(this, requestType)
        // Affiliation requests are read as PendingRequest items and all other types as
        // RosterMember, so getInstance callers must pass matching parcelable types for the given
        // request type.
        if (requestType == RequestType.Affiliation.id) {
            extractPendingRequests()
        } else {
            extractRosterLists()
        }
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            // The back button pops the top back-stack entry synchronously.
            parentFragmentManager.popBackStackImmediate()
        }
        // set navigation bar items
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.summary)
        // pull up the action
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text = getString(R.string.submit)
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener {
            // The loading overlay goes on before submit; the presenter later reports through
            // onReviewComplete or onError.
            Loading.showLoadingFragment(parentFragmentManager, R.id.pending_review_container)
            presenter.submit()
        }

        // if action type = no action needed / remove affiliation
        if (requestType == RequestType.MedicalDirectorActions.id) {
            // Only the labels change for this type; the same approved and denied lists and views
            // are still used.
            requireView().findViewById<AppCompatTextView>(R.id.approved_provider_tv).text = getString(R.string.no_action_needed)
            requireView().findViewById<AppCompatTextView>(R.id.denied_provider_tv).text = getString(R.string.remove_affiliation)
        }
    }

    /**
     * extracts (user's name, registry number) from each RosterMember and maps the fields to a List<Pair<String,String>>
     */
    fun rosterListPairs(members: ArrayList<RosterMember>): List<Pair<String, String>> {
        // The pair order sets the adapter's fields: the first is the name and the second is the
        // registry number.
        return members.map { Pair(it.fullName, it.registryNumber) }
    }

    /**
     * extracts (user's name, user's affiliation role) from the PendingRequest and maps the field to a List<String,String>
     */
    fun pendingRequestPairs(requests: ArrayList<PendingRequest>): List<Pair<String, String>> {
        // role() is evaluated once per request, and its description becomes the second text field.
        return requests.map { Pair(it.fullName, it.role().description) }
    }

    /**
     * This method attempts to extract the argument bundle and covert the fields to a readable format for this class
     */
    private fun extractRosterLists() {
        // A missing key yields an empty list, which hides the matching holder in attachPairsToRV.
        val denials = arguments?.getParcelableArrayList<RosterMember>(DENIALS) ?: arrayListOf()
        val approvals = arguments?.getParcelableArrayList<RosterMember>(APPROVALS) ?: arrayListOf()
        val sendBackList = arguments?.getParcelableArrayList<RosterMember>(SEND_BACK) ?: arrayListOf()

        // Pass data to the adapter.
        attachPairsToRV(requireView().findViewById(R.id.denied_rv), rosterListPairs(denials), requireView().findViewById<ConstraintLayout>(R.id.denied_holder))
        attachPairsToRV(requireView().findViewById(R.id.approved_rv), rosterListPairs(approvals), requireView().findViewById<ConstraintLayout>(R.id.approved_holder))
        attachPairsToRV(requireView().findViewById(R.id.send_back_rv), rosterListPairs(sendBackList), requireView().findViewById<ConstraintLayout>(R.id.send_back_holder))
        // The lists are passed in the order denials, approvals, send-back.
        presenter.setData(denials, approvals, sendBackList)
    }

    /**
     * This method attempts to extract the argument bundle and covert the fields to a readable format for this class
     */
    private fun extractPendingRequests() {
        // No send-back list is read for affiliation requests, so the send-back holder keeps
        // whatever visibility the layout gives it.
        val denials = arguments?.getParcelableArrayList<PendingRequest>(DENIALS) ?: arrayListOf()
        val approvals = arguments?.getParcelableArrayList<PendingRequest>(APPROVALS) ?: arrayListOf()

        // Pass data to the adapter.
        attachPairsToRV(requireView().findViewById(R.id.denied_rv), pendingRequestPairs(denials), requireView().findViewById<ConstraintLayout>(R.id.denied_holder))
        attachPairsToRV(requireView().findViewById(R.id.approved_rv), pendingRequestPairs(approvals), requireView().findViewById<ConstraintLayout>(R.id.approved_holder))
        presenter.setData(denials, approvals)
    }

    /**
     * Each call installs a new LinearLayoutManager and adapter, replacing any set earlier. The
     * holder is hidden when pairs is empty: for example, 0 denials hides denied_holder, while 2
     * approvals shows approved_holder with two rows.
     */
    fun attachPairsToRV(rv: RecyclerView, pairs: List<Pair<String, String>>, holder: View) {
        // show view holder if there is any data - otherwise, hide
        holder.visibility = if (pairs.isNotEmpty()) View.VISIBLE else View.GONE

        // Pass data to the adapter.
        rv.apply {
            // Inside apply, context is the RecyclerView's own context.
            layoutManager = LinearLayoutManager(context)
            adapter = DoubleTextFieldAdapter(pairs)
        }
    }

    /**
     * Callback for the presenter once the review has been submitted.
     * It logs the submitted actions and navigates the user back to the dashboard of their current role
     */
    override fun onReviewComplete(request: RequestType, actions: List<VerificationStatus>) {
        // Each status present in actions logs one event, so a submission with both approvals and
        // denials logs two. Request types, and roles within the first two branches, that are not
        // listed log nothing.
        when (request) {
            RequestType.InactiveToActive -> {
                when (UserSession.navigation.currentRole) {
                    Rights.TRAINING_OFFICER -> {
                        // The safe cast means that no event is sent, and nothing fails, when the
                        // host activity is not a BackgroundActivity.
                        if (actions.contains(VerificationStatus.APPROVED)) (activity as? BackgroundActivity)?.logFirebaseEvent("to_approve_inactive_requests")
                        if (actions.contains(VerificationStatus.DENIED)) (activity as? BackgroundActivity)?.logFirebaseEvent("to_deny_inactive_requests")
                    }
                    Rights.MEDICAL_DIRECTOR -> {
                        if (actions.contains(VerificationStatus.APPROVED)) (activity as? BackgroundActivity)?.logFirebaseEvent("md_approve_inactive_requests")
                        if (actions.contains(VerificationStatus.DENIED)) (activity as? BackgroundActivity)?.logFirebaseEvent("md_deny_inactive_requests")
                    }
                    else -> {}
                }
            }
            RequestType.PendingSkill -> {
                when (UserSession.navigation.currentRole) {
                    Rights.MEDICAL_DIRECTOR -> {
                        if (actions.contains(VerificationStatus.APPROVED)) (activity as? BackgroundActivity)?.logFirebaseEvent("md_approve_skills")
                        if (actions.contains(VerificationStatus.DENIED)) (activity as? BackgroundActivity)?.logFirebaseEvent("md_deny_skills")
                    }
                    Rights.TRAINING_OFFICER -> {
                        if (actions.contains(VerificationStatus.APPROVED)) (activity as? BackgroundActivity)?.logFirebaseEvent("to_approve_skills")
                        if (actions.contains(VerificationStatus.DENIED)) (activity as? BackgroundActivity)?.logFirebaseEvent("to_deny_skills")
                        // UNKNOWN is logged as a hold only for training officers reviewing pending
                        // skills.
                        if (actions.contains(VerificationStatus.UNKNOWN)) (activity as? BackgroundActivity)?.logFirebaseEvent("to_hold_skills")
                    }
                    else -> {}
                }
            }
            RequestType.Affiliation -> {
                // Affiliation events are logged whatever the current role is.
                if (actions.contains(VerificationStatus.APPROVED)) (activity as? BackgroundActivity)?.logFirebaseEvent("to_approve_affiliation_requests")
                if (actions.contains(VerificationStatus.DENIED)) (activity as? BackgroundActivity)?.logFirebaseEvent("to_deny_affiliation_requests")
            }
            RequestType.MedicalDirectorActions -> {
                // APPROVED is not checked for this type, whose approved column is labelled "no
                // action needed".
                if (actions.contains(VerificationStatus.DENIED)) (activity as? BackgroundActivity)?.logFirebaseEvent("to_deny_md_action")
                if (actions.contains(VerificationStatus.UNKNOWN)) (activity as? BackgroundActivity)?.logFirebaseEvent("to_send_back_md_action")
            }
            else -> {}
        }

        // Unlike the logging above, this uses a hard cast, so the host must be a MainActivity. Any
        // role other than MEDICAL_DIRECTOR returns to the training officer dashboard.
        when (UserSession.navigation.currentRole) {
            Rights.MEDICAL_DIRECTOR -> {
                (requireActivity() as MainActivity).refreshMedicalDirector()
                // With flags 0, entries above the named dashboard are popped and the dashboard
                // itself stays on top.
                parentFragmentManager.popBackStackImmediate("MEDICAL_DIRECTOR_DASHBOARD", 0)
            }
            else -> {
                (requireActivity() as MainActivity).refreshTrainingOfficer()
                parentFragmentManager.popBackStackImmediate("TRAINING_OFFICER_DASHBOARD", 0)
            }
        }
    }


    companion object {
        private const val REQUEST_TYPE = "REQUEST_TYPE"
        private const val APPROVALS = "APPROVALS"
        private const val SEND_BACK = "SEND_BACK"
        private const val DENIALS = "DENIALS"

        /**
         * Instantiate a review
         */
        fun getInstance(denials: Collection<Parcelable> = listOf(), approvals: Collection<Parcelable> = listOf(), sendBack: Collection<Parcelable> = listOf(), requestType: RequestType): PendingReview {
            // All lists default to empty, and only requestType is required. For example, approvals
            // = listOf(a) with Affiliation stores one approval, empty denials and an empty
            // send-back list.
            val fragment = PendingReview()
            val args = Bundle()
            // Each collection is copied into an ArrayList because the Bundle API takes ArrayList;
            // an empty collection is stored as an empty list rather than omitted.
            args.putParcelableArrayList(SEND_BACK, ArrayList(sendBack))
            args.putParcelableArrayList(DENIALS, ArrayList(denials))
            args.putParcelableArrayList(APPROVALS, ArrayList(approvals))
            // Only the id is stored, and onViewCreated compares it against RequestType ids.
            args.putInt(REQUEST_TYPE, requestType.id)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Callback for the presenter when the submission fails.
     * It will present the user with the thrown error
     */
    override fun onError(err: String) {
        // fragmentManager is null when the fragment is not attached, in which case nothing is
        // popped; otherwise one entry is popped before the error text is shown in an alert.
        fragmentManager?.popBackStackImmediate()
        AlertUtil.present(requireContext(), message = err)
    }
}
