/*
 * Shows the inactive members of one agency in a list where each can be approved or denied, then
 * hands those choices to a pending-review screen. The agency id comes from the fragment arguments,
 * and the signed-in role decides whether MedicalDirectorService or TrainingOfficerService supplies
 * both the title and the list. setupRV builds InactiveToActiveAdapter with this fragment as its
 * IInactiveToActive.View. styleReview enables the Review action only while the adapter's approved
 * and denied sets together hold at least one entry, and review passes both sets to PendingReview,
 * added on primary_container.
 */
package org.garrania.android.uifragments.mdto.trainingofficer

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
import org.garrania.android.recyclerview.mdto.InactiveToActiveAdapter
import org.garrania.android.services.agency.MedicalDirectorService
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.uifragments.mdto.PendingReview
import org.garrania.android.utility.UIUtils
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.mdto.IInactiveToActive

class InactiveToActive : Fragment(), IInactiveToActive.View {

    /**
     * Assigned in setupRV during onViewCreated; styleReview and review read it, so calling either
     * before the view is created throws UninitializedPropertyAccessException.
     */
    lateinit var inactiveAdapter: InactiveToActiveAdapter

    val layout: Int = R.layout.fragment_simple_list_roster

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layout, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must come from getInstance; if the Agency key is missing, the !! throws as
        // soon as the view is created.
        val agency = requireArguments().getString(AGENCY)!!
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }
        // Any role other than MEDICAL_DIRECTOR falls through to the training officer service, for
        // the title here and for the list in setupRV.
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text =
            when (UserSession.navigation.currentRole()) {
                Rights.MEDICAL_DIRECTOR -> MedicalDirectorService.affiliation(agency).agency.name
                else -> TrainingOfficerService.affiliation(agency).agency.name
            }
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener {
            this.review()
        }
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction)
            .text = getString(R.string.review)
        setupRV()
    }

    override fun styleReview() {
        // Example: one approved and zero denied gives 1 > 0, so the action is enabled; when both
        // sets are empty it is disabled.
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).isEnabled =
            inactiveAdapter.approvedSet.size + inactiveAdapter.deniedSet.size > 0

        // The text color follows the flag just set: the primary color when enabled, the tertiary
        // label color when disabled.
        val enabled = requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).isEnabled

        if (enabled){
            requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setTextColor(
                UtilFunctions.getColor(
                    R.color.registryPrimary8
                )
            )
        }
        else if (! enabled ){
            requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setTextColor(
                UtilFunctions.getColor(
                    R.color.registryTertiaryLabel
                )
            )
        }
    }

    private fun setupRV() {
        val agency = requireArguments().getString(AGENCY)!!
        inactiveAdapter = InactiveToActiveAdapter(
            when (UserSession.navigation.currentRole()) {
                Rights.MEDICAL_DIRECTOR -> MedicalDirectorService.agencyInactives(agency)
                else -> TrainingOfficerService.agencyInactives(agency)
            },
            this
        )
        requireView().findViewById<ConstraintLayout>(R.id.approve_all).setOnClickListener {
            inactiveAdapter.approveAll()
            // Restyled after the bulk approval so the Review action matches the new set sizes.
            styleReview()
        }
        requireView().findViewById<RecyclerView>(R.id.all_skill_recycler_view).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = inactiveAdapter
        }

       // Initial styling, so the action matches the adapter's starting sets before any tap.
       styleReview()
    }

    override fun load() {
        Loading.showLoadingFragment(
            parentFragmentManager,
            R.id.roster_container
        )
    }

    /**
     * The checkbox helper receives the negation of added, not added itself.
     */
    override fun onAllAdded(added: Boolean) {
        UIUtils.checkBoxFill(
            !added,
            requireView().findViewById<AppCompatImageView>(R.id.approve_all_checkbox)
        )
    }

    /**
     * The denied set goes first, then the approved set, then an empty list as the third argument.
     */
    override fun review() {
        this.addFragment(
            PendingReview.getInstance(
                inactiveAdapter.deniedSet,
                inactiveAdapter.approvedSet,
                listOf(),
                RequestType.InactiveToActive
            )
        )
    }

    /**
     * Adds on top instead of replacing, so this screen stays underneath and back returns to it.
     * commitAllowingStateLoss lets the commit run even after state is saved, but the transaction
     * may then be lost on restore. Both tags default to empty.
     */
    fun addFragment(fragment: Fragment, fragmentTag: String = "", transactionTag: String = fragmentTag) {
        parentFragmentManager.beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(transactionTag)
            .commitAllowingStateLoss()
    }

    companion object {
        val AGENCY = "Agency"
        fun getInstance(agencyId: String) = InactiveToActive().apply {
            arguments = Bundle().apply {
                putString(AGENCY, agencyId)
            }
        }
    }

}
