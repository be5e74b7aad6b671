package org.garrania.android.uifragments.agency

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.enumerations.skillsverification.RequestType
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.agency.skills.SkillVerificationMember
import org.garrania.android.models.mdto.newgroup.RosterMember
import org.garrania.android.presenters.agency.SkillVerificationPresenter
import org.garrania.android.recyclerview.agency.SkillVerificationAdapter
import org.garrania.android.services.agency.MedicalDirectorService
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.uifragments.mdto.PendingReview
import org.garrania.android.utility.UIUtils
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.agency.ISkillVerifications

/**
 * Lists one agency's pending skill verifications. Each member can be approved, denied or put back
 * on hold (reset), and the marked members are handed to PendingReview as denials, approvals and
 * holds.
 */
class SkillVerificationFragment : Fragment(), ISkillVerifications.View {

    lateinit var presenter: SkillVerificationPresenter
    lateinit var skillAdapter: SkillVerificationAdapter

    val layout: Int = R.layout.fragment_simple_list_roster

    private lateinit var agencyId: String

    /**
     * Set by the approve-all row, which approves every visible member or, tapped again, undoes
     * all pending changes.
     */
    private var allApproved = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Required arguments set by getInstance. A fragment created without them throws here.
        agencyId = requireArguments().getString(AGENCY_ID)!!
        presenter = SkillVerificationPresenter(this)

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = requireArguments().getString(AGENCY_NAME)
        // The review action only starts working once refreshScreen enables it.
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).apply {
            text = getString(R.string.review)
            setOnClickListener { review() }
        }

        setupRV()
    }

    private fun setupRV() {
        val items = requireArguments().getParcelableArrayList<SkillVerificationMember>(VERIFICATIONS) ?: arrayListOf()
        skillAdapter = SkillVerificationAdapter(requireContext(), this, items)

        requireView().findViewById<ConstraintLayout>(R.id.approve_all).setOnClickListener {
            allApproved = !allApproved
            if (allApproved) skillAdapter.approveAll() else skillAdapter.undo()
        }

        UIUtils.setupSearchBar(requireView().findViewById(R.id.search_bar)) {
            // A null query searches for an empty string, which matches every member.
            skillAdapter.searchProviders(it?.toString() ?: "")
        }

        requireView().findViewById<RecyclerView>(R.id.all_skill_recycler_view).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = skillAdapter
        }

        refreshScreen()
    }

    /**
     * Called by the adapter after every change. Review is enabled while any change is pending,
     * and its colour follows the enabled state.
     */
    override fun refreshScreen() {
        val action = requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction)
        action.isEnabled = skillAdapter.hasChanges()
        action.setTextColor(UtilFunctions.getColor(if (action.isEnabled) R.color.registryPrimary8 else R.color.registryTertiaryLabel))

        UIUtils.checkBoxFill(!allApproved, requireView().findViewById<AppCompatImageView>(R.id.approve_all_checkbox))
    }

    /**
     * The adapter's pending changes name members by user id; PendingReview takes the agency's
     * roster members, in the order denials, approvals, holds.
     */
    fun review() {
        val changes = skillAdapter.submit()
        val roster: List<RosterMember> = when (UserSession.navigation.currentRole()) {
            Rights.MEDICAL_DIRECTOR -> MedicalDirectorService.affiliation(agencyId).roster
            else -> TrainingOfficerService.affiliation(agencyId).roster
        }
        val members = { userIds: List<Int> -> roster.filter { userIds.contains(it.userId.value) } }

        addFragment(
            PendingReview.getInstance(
                members(changes.deniedUserIds),
                members(changes.approvedUserIds),
                members(changes.resetUserIds),
                RequestType.PendingSkill
            )
        )
    }

    /**
     * Adds over this screen, so back returns here with the marks still in place.
     */
    fun addFragment(fragment: Fragment, fragmentTag: String = "", transactionTag: String = fragmentTag) {
        parentFragmentManager.beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(transactionTag)
            .commitAllowingStateLoss()
    }

    companion object {
        private const val AGENCY_ID = "AgencyId"
        private const val AGENCY_NAME = "AgencyName"
        private const val VERIFICATIONS = "Verifications"

        /**
         * The members must all belong to the agency and the list must not be empty: the adapter
         * sends every change under the first member's agency.
         */
        fun getInstance(agencyId: String, agencyName: String, verificationsItems: ArrayList<SkillVerificationMember>): SkillVerificationFragment {
            return SkillVerificationFragment().apply {
                arguments = Bundle().apply {
                    putString(AGENCY_ID, agencyId)
                    putString(AGENCY_NAME, agencyName)
                    putParcelableArrayList(VERIFICATIONS, verificationsItems)
                }
            }
        }
    }
}
