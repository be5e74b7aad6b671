/*
 * Shows one agency's pending affiliation requests so the user can mark them and then review them.
 * The agency id is read from the fragment arguments and used to set the title and fill the list.
 * The list adapter receives this fragment as its IRequestAffiliation.View. styleReview enables the
 * Review action only when the adapter's approved or denied sets hold at least one entry. review
 * then stacks a PendingReview fragment that receives both sets.
 */
package org.garrania.android.uifragments.affiliation

import android.os.Bundle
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
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.recyclerview.affiliation.RequestAffiliationAdapter
import org.garrania.android.services.agency.MedicalDirectorService
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.uifragments.mdto.PendingReview
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.affiliation.IRequestAffiliation

class AffiliationRequests : Fragment(), IRequestAffiliation.View {

    companion object {
        /**
         * Argument key that getInstance writes the agency id under and onViewCreated reads it back
         * from.
         */
        val AGENCY = "Agency"

        /**
         * Use this factory to create the fragment, because a fragment built any other way has no
         * agency id and onViewCreated then throws.
         */
        fun getInstance(agencyId: String): AffiliationRequests {

            val fragment = AffiliationRequests()
            val bundle = Bundle()

            bundle.putString(AGENCY, agencyId)
            fragment.arguments = bundle

            return fragment
        }
    }

    val layout = R.layout.fragment_simple_list_roster

    lateinit var requestAdapter: RequestAffiliationAdapter
    lateinit var agencyId: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The shared roster layout has an approve-all control, and this screen hides it.
        requireView().findViewById<ConstraintLayout>(R.id.approve_all).visibility = View.GONE

        // The !! throws if the fragment was created without getInstance's bundle.
        agencyId = requireArguments().getString(AGENCY)!!

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }

        // The agency name comes from the service matching the current role
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = when (UserSession.navigation.currentRole()) {
            // Every role other than MEDICAL_DIRECTOR takes the agency name from
            // TrainingOfficerService.
            Rights.MEDICAL_DIRECTOR -> MedicalDirectorService.agency(agencyId).name
            else -> TrainingOfficerService.agency(agencyId).name
        }
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setOnClickListener { review() }
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).text = getString(R.string.review)
        // setupRV reads agencyId, so it has to run after agencyId is assigned above.
        setupRV()
    }

    override fun styleReview() {
        // The action is enabled when at least one request is marked. For example, 1 approved and 0
        // denied gives 1 > 0, so it is enabled, while 0 and 0 leaves it disabled.
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).isEnabled = (requestAdapter.approvedSet.size + requestAdapter.deniedSet.size) > 0

        if (requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).isEnabled) {
            requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setTextColor(UtilFunctions.getColor(R.color.registryPrimary8))
        } else if (!requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).isEnabled) {
            requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setTextColor(UtilFunctions.getColor(R.color.registryTertiaryLabel))
        }
    }

    private fun setupRV() {
        // The adapter receives this fragment as its IRequestAffiliation.View.
        requestAdapter = RequestAffiliationAdapter(TrainingOfficerService.agencyPendingRequests(agencyId), this)

        requireView().findViewById<RecyclerView>(R.id.all_skill_recycler_view).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = requestAdapter
        }

        // This initial call makes the action's enabled state and colour match the adapter's sets
        // before the user touches anything.
        styleReview()
    }

    override fun review() {
        // The denied and approved sets are passed in that order, straight from the adapter.
        val childFragment = PendingReview.getInstance(requestAdapter.deniedSet, requestAdapter.approvedSet, requestType = RequestType.Affiliation)
        addFragment(childFragment)
    }

    /**
     * The transaction uses add rather than replace, so this fragment stays underneath the new one
     * in primary_container. The back-stack name defaults to fragmentTag, which defaults to an
     * empty string. commitAllowingStateLoss lets the commit go through even after the activity has
     * saved its state.
     */
    fun addFragment(fragment: Fragment, fragmentTag: String = "", transactionTag: String = fragmentTag) {
        parentFragmentManager.beginTransaction().add(R.id.primary_container, fragment, fragmentTag).addToBackStack(transactionTag).commitAllowingStateLoss()
    }
}
