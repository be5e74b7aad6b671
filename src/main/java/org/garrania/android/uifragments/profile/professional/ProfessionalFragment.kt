/*
 * Shows the user's professional profile as stacked sections: provider info, state licenses, agency
 * affiliations, state EMS office, and medical director and training officer affiliations. Each
 * section is filled from a collection supplied by a ProfessionalPresenter and is hidden when that
 * collection is empty. onViewCreated creates the presenter, wires the navigation bar and calls
 * reloadProfile, which runs setupSections and then each section's setup in a fixed order. The
 * state office data is the one source that arrives through a callback rather than a return value.
 * Each section header's button switches UserSession.navigation to a role and pushes that role's
 * dashboard, but only when the session holds the required access.
 */
package org.garrania.android.uifragments.profile.professional

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.enumerations.user.access.Permission
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.presenters.profile.professional.ProfessionalPresenter
import org.garrania.android.recyclerview.common.InputAdapter
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.uifragments.dashboard.MedicalDirectorDashboard
import org.garrania.android.uifragments.dashboard.MyCertificationDashboard
import org.garrania.android.uifragments.dashboard.StateOfficerDashboardFragment
import org.garrania.android.uifragments.dashboard.TrainingOfficerDashboard
import org.garrania.android.views.profile.professional.IProfessional

/**
 * Keeps no section data of its own; every visibility choice is recomputed from the presenter each
 * time reloadProfile runs.
 */
class ProfessionalFragment : BaseFragment() {

    companion object {
        /**
         * Handed to ProfessionalPresenter, together with the fragment itself, when the presenter
         * is created in onViewCreated.
         */
        const val Tag = "PROFESSIONAL_PROFILE_FRAGMENT"
    }

    /**
     * Reading this before onViewCreated assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: IProfessional.Presenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile_professional, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before reloadProfile, since every setup step reads the lateinit presenter.
        this.presenter = ProfessionalPresenter(this, Tag)
        // popBackStackImmediate pops the top back-stack entry synchronously; its Boolean result,
        // false when there is nothing to pop, is ignored.
        this.requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }
        this.requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = this.getString(R.string.professional_profile)

        this.reloadProfile()
    }

    /**
     * Public so the profile can be refreshed after the view exists; every step calls requireView,
     * which throws IllegalStateException if the view is gone.
     */
    fun reloadProfile() {
        this.setupSections()
        this.setupProviderInfo()
        this.setupProviderLicenses()
        this.setupProviderAffiliations()
        // Runs after setupSections. If the presenter invokes the callback synchronously, its
        // VISIBLE on state_office_layout then lands after, and is not overwritten by, the GONE set
        // there.
        this.setupStateEmsOfficeInfo()
        this.setupMedicalDirectorAffiliations()
        this.setupTrainingOfficerAffiliations()
    }

    private fun setupSections() {
        // Each section header is a container holding title_text_view and title_button, so the
        // container is looked up first and the child is found inside it.
        this.requireView().findViewById<View>(R.id.provider_info_section_title).findViewById<AppCompatTextView>(R.id.title_text_view).text = this.getString(R.string.ems_professional)
        this.requireView().findViewById<View>(R.id.provider_info_section_title).findViewById<Button>(R.id.title_button).text = this.getString(R.string.go_to_role)
        this.requireView().findViewById<View>(R.id.state_office_info_section_title).findViewById<AppCompatTextView>(R.id.title_text_view).text = this.getString(R.string.state_ems_office)
        this.requireView().findViewById<View>(R.id.state_office_info_section_title).findViewById<Button>(R.id.title_button).text = this.getString(R.string.go_to_role)
        this.requireView().findViewById<View>(R.id.md_section_title).findViewById<AppCompatTextView>(R.id.title_text_view).text = this.getString(R.string.medical_director)
        this.requireView().findViewById<View>(R.id.md_section_title).findViewById<Button>(R.id.title_button).text = this.getString(R.string.go_to_role)
        this.requireView().findViewById<View>(R.id.to_section_title).findViewById<AppCompatTextView>(R.id.title_text_view).text = this.getString(R.string.training_officer)
        this.requireView().findViewById<View>(R.id.to_section_title).findViewById<Button>(R.id.title_button).text = this.getString(R.string.go_to_role)

        // The provider layout stays visible if any one of its three sources has items. For
        // example, with only two licenses it is shown, while setupProviderInfo and
        // setupProviderAffiliations hide their own empty sections inside it.
        val providerVisible = (this.presenter.providerProfessionalItemSource().isNotEmpty() ||
                this.presenter.providerAffiliationsItemSource().isNotEmpty() ||
                this.presenter.providerStateLicensesItemSource().isNotEmpty())
        this.requireView().findViewById<LinearLayout>(R.id.provider_layout).visibility = if (providerVisible) View.VISIBLE else View.GONE;

        // Shown once the state office info has been loaded
        this.requireView().findViewById<LinearLayout>(R.id.state_office_layout).visibility = View.GONE;

        // Depends only on the affiliations source, the same one setupMedicalDirectorAffiliations
        // uses later, so the layout and its inner section are shown or hidden together.
        val mdNoVisible = this.presenter.medicalDirectorAffiliationsItemSource().isEmpty()
        this.requireView().findViewById<LinearLayout>(R.id.medical_director_layout).visibility = if (mdNoVisible) View.GONE else View.VISIBLE;

        val toNoVisible = this.presenter.trainingOfficerAffiliationsItemSource().isEmpty()
        this.requireView().findViewById<LinearLayout>(R.id.training_officer_layout).visibility = if (toNoVisible) View.GONE else View.VISIBLE;

        // Listeners are reassigned on every reload, replacing the earlier ones; when the session
        // lacks the right, a tap does nothing.
        this.requireView().findViewById<View>(R.id.provider_info_section_title).findViewById<Button>(R.id.title_button).setOnClickListener {
            if (UserSession.navigation.hasRight(Rights.CERTIFICATION)) {
                UserSession.navigation.currentRole = Rights.CERTIFICATION
                UserSession.navigation.currentNavigation = NavigationType.MY_CERTIFICATION
                UserSession.navigation.navigationBeforeStore = Rights.CERTIFICATION
                // The three session fields are updated before the dashboard fragment is added.
                this.addFragment(MyCertificationDashboard.getInstance(), "MY_CERTIFICATION_DASHBOARD")
            }
        }

        this.requireView().findViewById<View>(R.id.state_office_info_section_title).findViewById<Button>(R.id.title_button).setOnClickListener {
            if (UserSession.navigation.hasRight(Rights.STATE_OFFICER)) {
                UserSession.navigation.currentRole = Rights.STATE_OFFICER
                UserSession.navigation.currentNavigation = NavigationType.STATE_OFFICER
                UserSession.navigation.navigationBeforeStore = Rights.STATE_OFFICER
                this.addFragment(StateOfficerDashboardFragment(), "STATE_EMS_OFFICE_DASHBOARD")
            }
        }

        this.requireView().findViewById<View>(R.id.md_section_title).findViewById<Button>(R.id.title_button).setOnClickListener {
            // This button and the training officer button require both a right and a permission,
            // while the provider and state office buttons check only the right.
            if (UserSession.navigation.hasRight(Rights.MEDICAL_DIRECTOR) && UserSession.navigation.hasPermission(Permission.MEDICAL_DIRECTOR)) {
                UserSession.navigation.currentRole = Rights.MEDICAL_DIRECTOR
                UserSession.navigation.currentNavigation = NavigationType.MEDICAL_DIRECTOR
                UserSession.navigation.navigationBeforeStore = Rights.MEDICAL_DIRECTOR
                this.addFragment(MedicalDirectorDashboard.getInstance(), "MEDICAL_DIRECTOR_DASHBOARD")
            }
        }

        this.requireView().findViewById<View>(R.id.to_section_title).findViewById<Button>(R.id.title_button).setOnClickListener {
            if (UserSession.navigation.hasRight(Rights.TRAINING_OFFICER) && UserSession.navigation.hasPermission(Permission.TRAINING_OFFICER)) {
                UserSession.navigation.currentRole = Rights.TRAINING_OFFICER
                UserSession.navigation.currentNavigation = NavigationType.TRAINING_OFFICER
                UserSession.navigation.navigationBeforeStore = Rights.TRAINING_OFFICER
                this.addFragment(TrainingOfficerDashboard.getInstance(), "TRAINING_OFFICER_DASHBOARD")
            }
        }
    }

    private fun setupProviderInfo() {
        // Unlike the license and affiliation sections, this section never shows its own title
        // text, whether or not it has items.
        this.requireView().findViewById<View>(R.id.provider_info_section).findViewById<AppCompatTextView>(R.id.title_text_view).visibility = View.GONE;

        val itemSource = presenter.providerProfessionalItemSource()
        val itemSourceNonEmpty = itemSource.isNotEmpty();
        if (itemSourceNonEmpty) {
            this.requireView().findViewById<View>(R.id.provider_info_section).visibility = View.VISIBLE;
            // Inside apply, this refers to the RecyclerView, so the LinearLayoutManager gets the
            // RecyclerView's context rather than the fragment's.
            this.requireView().findViewById<View>(R.id.provider_info_section).findViewById<RecyclerView>(R.id.recycler_view).apply {
                // A new adapter is created on each reload and replaces the previous one, so items
                // are never appended to an old list.
                adapter = InputAdapter(itemSource)
                layoutManager = LinearLayoutManager(this.context)
                // Nested scrolling is turned off so the RecyclerView does not handle nested scroll
                // events itself.
                isNestedScrollingEnabled = false
            }

        } else if (!itemSourceNonEmpty) {
            // Hides the whole section, header included, whenever the source is empty.
            this.requireView().findViewById<View>(R.id.provider_info_section).visibility = View.GONE;
        }
    }

    private fun setupProviderLicenses() {
        val itemSource = presenter.providerStateLicensesItemSource();
        val itemSourceNonEmpty = itemSource.isNotEmpty();
        if (itemSourceNonEmpty) {
            this.requireView().findViewById<View>(R.id.provider_licenses_section).visibility = View.VISIBLE;
            // The title text is set only when the section is shown; an empty source leaves it
            // unchanged.
            this.requireView().findViewById<View>(R.id.provider_licenses_section).findViewById<AppCompatTextView>(R.id.title_text_view).text = this.getString(R.string.state_licenses);
            this.requireView().findViewById<View>(R.id.provider_licenses_section).findViewById<RecyclerView>(R.id.recycler_view).apply {
                adapter = InputAdapter(itemSource)
                layoutManager = LinearLayoutManager(this.context)
                isNestedScrollingEnabled = false
            }
        } else if (!itemSourceNonEmpty) {
            this.requireView().findViewById<View>(R.id.provider_licenses_section).visibility = View.GONE;
        }
    }

    private fun setupProviderAffiliations() {
        val itemSource = presenter.providerAffiliationsItemSource();
        val itemSourceNonEmpty = itemSource.isNotEmpty();
        if (itemSourceNonEmpty) {
            this.requireView().findViewById<View>(R.id.provider_affiliation_section).visibility = View.VISIBLE;
            this.requireView().findViewById<View>(R.id.provider_affiliation_section).findViewById<AppCompatTextView>(R.id.title_text_view).text = this.getString(R.string.agency_affiliations)
            this.requireView().findViewById<View>(R.id.provider_affiliation_section).findViewById<RecyclerView>(R.id.recycler_view).apply {
                adapter = InputAdapter(itemSource)
                layoutManager = LinearLayoutManager(this.context)
                isNestedScrollingEnabled = false
            }

        } else if (!itemSourceNonEmpty) {
            this.requireView().findViewById<View>(R.id.provider_affiliation_section).visibility = View.GONE;
        }
    }

    private fun setupStateEmsOfficeInfo() {
        // The section is built inside the callback, whose timing the presenter decides. If it runs
        // after the view has been destroyed, requireView throws IllegalStateException.
        presenter.stateOfficeInfoItemSource {
            val itemSourceNonEmpty = it.isNotEmpty();
            if (itemSourceNonEmpty) {
                // Reveals the outer layout that setupSections hid, which makes non-empty data the
                // only way the state office block becomes visible.
                this.requireView().findViewById<LinearLayout>(R.id.state_office_layout).visibility = View.VISIBLE;
                this.requireView().findViewById<View>(R.id.state_office_info_section).visibility = View.VISIBLE;
                // Like the provider info section, this inner section never shows its own title
                // text.
                this.requireView().findViewById<View>(R.id.state_office_info_section).findViewById<AppCompatTextView>(R.id.title_text_view).visibility = View.GONE;
                this.requireView().findViewById<View>(R.id.state_office_info_section).findViewById<RecyclerView>(R.id.recycler_view).apply {
                    adapter = InputAdapter(it)
                    layoutManager = LinearLayoutManager(this.context)
                    isNestedScrollingEnabled = false
                }

            } else if (!itemSourceNonEmpty) {
                // Only the inner section is hidden here; state_office_layout keeps whatever
                // setupSections left, which is GONE.
                this.requireView().findViewById<View>(R.id.state_office_info_section).visibility = View.GONE;
            }
        }
    }

    private fun setupMedicalDirectorAffiliations() {
        // When this source is empty, setupSections has already hidden medical_director_layout, and
        // this also hides the inner section.
        val itemSource = presenter.medicalDirectorAffiliationsItemSource();
        val itemSourceNonEmpty = itemSource.isNotEmpty();
        if (itemSourceNonEmpty) {
            this.requireView().findViewById<View>(R.id.md_affiliations_section).visibility = View.VISIBLE;
            // The medical director and training officer sections reuse the same
            // agency_affiliations title as the provider affiliations section.
            this.requireView().findViewById<View>(R.id.md_affiliations_section).findViewById<AppCompatTextView>(R.id.title_text_view).text = this.getString(R.string.agency_affiliations)
            this.requireView().findViewById<View>(R.id.md_affiliations_section).findViewById<RecyclerView>(R.id.recycler_view).apply {
                adapter = InputAdapter(itemSource)
                layoutManager = LinearLayoutManager(this.context)
                isNestedScrollingEnabled = false
            }

        } else if (!itemSourceNonEmpty) {
            this.requireView().findViewById<View>(R.id.md_affiliations_section).visibility = View.GONE;
        }
    }

    private fun setupTrainingOfficerAffiliations() {
        // Uses the same source as the toNoVisible check in setupSections, so an empty list hides
        // both the layout and this section.
        val itemSource = presenter.trainingOfficerAffiliationsItemSource();
        val itemSourceNonEmpty = itemSource.isNotEmpty();
        if (itemSourceNonEmpty) {
            this.requireView().findViewById<View>(R.id.to_affiliations_section).visibility = View.VISIBLE;
            this.requireView().findViewById<View>(R.id.to_affiliations_section).findViewById<AppCompatTextView>(R.id.title_text_view).text = this.getString(R.string.agency_affiliations)
            this.requireView().findViewById<View>(R.id.to_affiliations_section).findViewById<RecyclerView>(R.id.recycler_view).apply {
                // Rebuilt with a fresh adapter on every reload, just like the other sections.
                adapter = InputAdapter(itemSource)
                layoutManager = LinearLayoutManager(this.context)
                isNestedScrollingEnabled = false
            }

        } else if (!itemSourceNonEmpty) {
            this.requireView().findViewById<View>(R.id.to_affiliations_section).visibility = View.GONE;
        }
    }
}
