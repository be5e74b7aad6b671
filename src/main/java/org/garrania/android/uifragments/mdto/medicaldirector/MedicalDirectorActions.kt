/*
 * Shows a searchable list of denial items for one agency and lets the user sort them into actions
 * before review. The agency id comes from getInstance's argument bundle and filters
 * TrainingOfficerService.denialItemSource. The adapter puts chosen items into three sets (remove
 * affiliation, no action, send back) and calls back into styleReview through
 * IMedicalDirectorAction.View. Review hands those sets to a PendingReview fragment opened on top
 * of this one. onViewCreated must build the adapter before setupRV runs, because setupRV attaches
 * the adapter and reads its sets.
 */
package org.garrania.android.uifragments.mdto.medicaldirector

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
import org.garrania.android.recyclerview.mdto.MDActionAdapter
import org.garrania.android.services.agency.MedicalDirectorService
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.uifragments.mdto.PendingReview
import org.garrania.android.utility.UIUtils
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.mdto.IMedicalDirectorAction

class MedicalDirectorActions: Fragment(), IMedicalDirectorAction.View{
    lateinit var actionsAdapter: MDActionAdapter
    val layout: Int = R.layout.fragment_simple_list_roster

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ConstraintLayout>(R.id.approve_all).visibility = View.GONE
		// The !! throws if the fragment was built without the AGENCY argument, so create it only
		// through getInstance.
		val agencyId = requireArguments().getString(AGENCY)!!

        // filter returns a new list, so items added to the source later do not appear in this
        // adapter.
        actionsAdapter = MDActionAdapter(TrainingOfficerService.denialItemSource.filter { it.agencyId == agencyId }, this)
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener { parentFragmentManager.popBackStackImmediate() }
        // The title uses the medical director affiliation when the current role is
        // MEDICAL_DIRECTOR, and the training officer affiliation for any other role.
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = when(UserSession.navigation.currentRole()){
            Rights.MEDICAL_DIRECTOR->  MedicalDirectorService.affiliation(agencyId).agency.name
            else-> TrainingOfficerService.affiliation(agencyId).agency.name
        }
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).apply {
            setOnClickListener { review() }
            text = getString(R.string.review)
        }

        setupRV()
    }
    
    override fun styleReview() {
        // Enabled when the three sets together hold at least one item; for example, sizes 0, 1 and
        // 0 give 1, which enables Review.
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).isEnabled =  (actionsAdapter.removeAffiliationSet.size + actionsAdapter.noActionSet.size + actionsAdapter.sendBackSet.size) > 0
        when (requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).isEnabled) {
            true -> requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setTextColor(UtilFunctions.getColor(R.color.registryPrimary8))
            false -> requireView().findViewById<AppCompatTextView>(R.id.navigationBarAction).setTextColor(UtilFunctions.getColor(R.color.registryTertiaryLabel))
        }
    }

    private fun setupRV() {
        val reviewRV = requireView().findViewById<RecyclerView>(R.id.all_skill_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
        }

        UIUtils.setupSearchBar(requireView().findViewById(R.id.search_bar)) {
            // A null search text is passed on as an empty string.
            actionsAdapter.filter(it ?: "")
		}
        reviewRV.adapter = actionsAdapter
        // Sets the first enabled state and color from the adapter's sets before the user changes
        // anything.
        styleReview()
    }
    override fun review() = addFragment(PendingReview.getInstance(
            actionsAdapter.removeAffiliationSet,
            actionsAdapter.noActionSet,
            actionsAdapter.sendBackSet,
            RequestType.MedicalDirectorActions
    ))

    fun addFragment(fragment : Fragment, fragmentTag: String = "", transactionTag: String = fragmentTag){
        // The fragment is added rather than replaced, so this list stays underneath, and going
        // back from PendingReview returns to it; both tags default to an empty string.
        parentFragmentManager.beginTransaction().add(R.id.primary_container, fragment, fragmentTag).addToBackStack(transactionTag).commitAllowingStateLoss()
    }

    companion object {
        fun getInstance(agencyId: String): MedicalDirectorActions{
            val actions = MedicalDirectorActions()
            actions.arguments = Bundle().apply {
                putString(AGENCY,agencyId)
            }
            return actions
        }
        /**
         * The same key is written in getInstance and read in onViewCreated.
         */
        const val AGENCY = "AgencyId"
    }
}
