/*
 * Lists agencies for one kind of pending request and opens that agency's screen for the chosen
 * request kind when a row is tapped. getInstance puts the AgencySelectionType id into the fragment
 * arguments. onViewCreated reads that id back, builds the presenter, sets the title and fills the
 * list from the presenter's item source. Every row tap goes through addFragment, which pushes the
 * next screen onto the parent fragment manager. The action field must be set in onViewCreated
 * before any tap callback reads it.
 */
package org.garrania.android.uifragments.mdto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.enumerations.mdto.AgencySelectionType
import org.garrania.android.models.UserSession
import org.garrania.android.presenters.mdto.AgencySelectionPresenter
import org.garrania.android.recyclerview.mdto.AgencySelectionAdapter
import org.garrania.android.services.agency.MedicalDirectorService
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.uifragments.affiliation.AffiliationRequests
import org.garrania.android.uifragments.agency.SkillVerificationFragment
import org.garrania.android.uifragments.mdto.medicaldirector.MedicalDirectorActions
import org.garrania.android.uifragments.mdto.trainingofficer.InactiveToActive
import org.garrania.android.views.mdto.IAgencySelection

class AgencySelection : Fragment(), IAgencySelection.View {
    companion object {
        /**
         * Bundle key written by getInstance and read in onViewCreated; both must use the same key.
         */
        private const val ACTION_TYPE = "ACTION_TYPE"
        /**
         * Stores the type as its int id, so the fragment must be created here for requireArguments
         * in onViewCreated to succeed.
         */
        fun getInstance(type: AgencySelectionType): AgencySelection {
            val selection = AgencySelection()
            val bundle = Bundle()
            bundle.putInt(ACTION_TYPE, type.id)
            selection.arguments = bundle
            return selection
        }
    }

    val layout: Int = R.layout.fragment_agency_selection
    private lateinit var presenter: IAgencySelection.Presenter
    /**
     * Set in onViewCreated; the title logic and the row tap handler both depend on it being
     * assigned first.
     */
    private lateinit var action: AgencySelectionType

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments.
        action = AgencySelectionType.getById(requireArguments().getInt(ACTION_TYPE))
        presenter = AgencySelectionPresenter(this, action)
        // This when is used as an expression, so a new AgencySelectionType value will not compile
        // until it gets a title here; the tap handler below also needs a matching branch.
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = when (action) {
            AgencySelectionType.Affiliations -> getString(R.string.affiliation_requests)
            AgencySelectionType.Skills -> getString(R.string.education_and_skills_verification)
            AgencySelectionType.Denials -> getString(R.string.medical_director_actions)
            AgencySelectionType.Inactive -> getString(R.string.inactive_to_active_requests)
        }
        // Popping immediately removes this fragment and returns to whatever lies beneath it on the
        // parent back stack.
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }
        // The layout manager takes its context from the RecyclerView itself.
        val agencySelectionLayoutManager = LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.agencySelectionRecyclerView).context)
        requireView().findViewById<RecyclerView>(R.id.agencySelectionRecyclerView).layoutManager = agencySelectionLayoutManager
        // Selecting an agency opens the screen that matches the current action type
        requireView().findViewById<RecyclerView>(R.id.agencySelectionRecyclerView).adapter =
            AgencySelectionAdapter(
                presenter.itemSource()
            ) { agencyId ->
                when (action) {
                    AgencySelectionType.Affiliations -> {
                        addFragment(AffiliationRequests.getInstance(agencyId))
                    }

                    AgencySelectionType.Skills -> {
                        // The service is chosen by the session's current navigation; any
                        // navigation other than MEDICAL_DIRECTOR goes to TrainingOfficerService.
                        if (UserSession.navigation.currentNavigation == NavigationType.MEDICAL_DIRECTOR) {
                            // The agency is loaded first, and its agencyId and name are then used
                            // to fetch the verifications and build the next screen.
                            val agency = MedicalDirectorService.agency(agencyId)
                            val skillVerifications = MedicalDirectorService.agencySkillVerifications(agencyId = agency.agencyId)
                            addFragment(SkillVerificationFragment.getInstance(agencyId = agency.agencyId, agencyName = agency.name, verificationsItems = skillVerifications))
                        } else {
                            // Mirrors the medical director branch, but takes the agency and its
                            // verifications from TrainingOfficerService.
                            val agency = TrainingOfficerService.agency(agencyId)
                            val skillVerifications =
                                TrainingOfficerService.agencySkillVerifications(agencyId = agency.agencyId)
                            addFragment(SkillVerificationFragment.getInstance(agencyId = agency.agencyId, agencyName = agency.name, verificationsItems = skillVerifications))
                        }
                    }

                    AgencySelectionType.Denials -> {
                        addFragment(MedicalDirectorActions.getInstance(agencyId = agencyId))
                    }

                    AgencySelectionType.Inactive -> {
                        addFragment(InactiveToActive.getInstance(agencyId))
                    }
                }
            }
    }

    /**
     * add, rather than replace, keeps this list alive under the new screen. The back stack entry
     * lets back return to it, and the default empty tag doubles as the back stack name.
     * commitAllowingStateLoss lets the commit run even after state is saved, but a commit made
     * then can be lost if the activity is later restored.
     */
    fun addFragment(fragment: Fragment, fragmentTag: String = "") {
        parentFragmentManager.beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(fragmentTag)
            .commitAllowingStateLoss()
    }
}
