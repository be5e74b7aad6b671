/*
 * Shows a state officer's dashboard: a header with the user's name and state, a list of profile
 * items, and a drawer of sections that a presenter supplies. onViewCreated reads the profile from
 * StateOfficerService, creates the presenter, wires the menu and profile buttons, and then fills
 * the profile list and the drawer, in that order. The presenter calls back through the
 * IStateEmsOfficeDashboard.View methods to push fragments, pop to home and replace drawer rows,
 * which are matched by title. After the first real layout, the scroll content is padded below the
 * header and any pending notification for this screen is shown.
 */
package org.garrania.android.uifragments.dashboard

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.abstract_.ModifiedScrollView
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.enumerations.notification.NotificationScreen
import org.garrania.android.enumerations.stateofficer.StateOfficerProfileItemType
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.account.StateOfficerProfile
import org.garrania.android.models.account.StateOfficerProfileItem
import org.garrania.android.models.dashboard.DrawerSection
import org.garrania.android.presenters.dashboard.StateOfficerPresenter
import org.garrania.android.recyclerview.dashboard.DrawerSectionAdapter
import org.garrania.android.recyclerview.dashboard.StateEmsOfficeDashboardAdapter
import org.garrania.android.services.NotificationService
import org.garrania.android.services.stateoffice.StateOfficerService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.Tint
import org.garrania.android.utility.ScreenUtil
import org.garrania.android.views.dashboard.IStateEmsOfficeDashboard

class StateOfficerDashboardFragment : Fragment(), IStateEmsOfficeDashboard.View {
    val layout = R.layout.fragment_dashboard_state_ems_office
    /**
     * Assigned in onViewCreated before profile() runs, because profile() reads stateName from it.
     */
    private lateinit var _profile: StateOfficerProfile
    private lateinit var presenter: StateOfficerPresenter
    private lateinit var mAdapter: DrawerSectionAdapter
    private lateinit var stateOfficerAdapter: StateEmsOfficeDashboardAdapter
    companion object {
        /**
         * Also the back-stack entry name that navigateHome pops to, and the value handed to
         * NavigationMenu.
         */
        const val Tag = "STATE_EMS_OFFICE_DASHBOARD"
        private const val PROFILE = "STATE_OFFICER_PROFILE"
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The profile and the presenter must be set before profile() and drawer() below, since
        // both read them.
        _profile = StateOfficerService.stateOfficerProfile
        presenter = StateOfficerPresenter(requireContext(), this)
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.state_ems_office)
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarMenu).setOnClickListener {
            onNavigationMenuClick(
                this, it
            )
        }
        requireView().findViewById<Button>(R.id.profileButton).setOnClickListener {
            onProfileButtonClick(
                this, it
            )
        }
        profile()
        drawer()
        requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView).isNestedScrollingEnabled = false
        val rootView = requireView()
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Global layout can fire before any size is known, so the listener stays
                // registered until both dimensions are positive and then removes itself, making
                // this block run once.
                if (rootView.measuredWidth > 0 && rootView.measuredHeight > 0) {
                    // Runs once, after the view has been measured
                    rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // One second later, scroller_layout's top padding is set to the header height
                    // minus 8 dp. For example, a 200 px header at 3x density gives 200 - 24 = 176
                    // px. The scroller is then moved down by 104 px.
                    Handler().postDelayed({ ->
                        rootView.findViewById<LinearLayout>(R.id.scroller_layout)
                            .setPadding(0, (rootView.findViewById<LinearLayout>(R.id.profileLayout).height - ScreenUtil.dpToPx(8)), 0, 0)
                        rootView.findViewById<ModifiedScrollView>(R.id.scroller)
                            .smoothScrollBy(0, 104)
                    }, 1000)
                    val notification =
                        NotificationService.notificationForScreen(NotificationScreen.STATE_OFFICER_DASHBOARD)
                    // A notification is presented only if NotificationService has one queued for
                    // STATE_OFFICER_DASHBOARD.
                    if ((notification != null))
                        (requireActivity() as MainActivity).presentNotification(notification)
                }
            }
        })
    }

    /**
     * Gets the store section from the presenter and replaces the drawer row that has the same
     * title.
     */
    fun refreshCart() {
        val section = presenter.store()
        updateSection(section.title, section)
    }

    private fun profile() {
        requireView().findViewById<TextView>(R.id.nameLabel).text =
            UserSession.profile.name.firstFullName
        requireView().findViewById<TextView>(R.id.nameLabel).gravity = Gravity.START or Gravity.CENTER_VERTICAL
        requireView().findViewById<TextView>(R.id.levelLabel).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.levelLabel).text = _profile.stateName
        // The adapter receives this fragment, so item taps can reach profileAction.
        stateOfficerAdapter = StateEmsOfficeDashboardAdapter(this, _profile)
        requireView().findViewById<RecyclerView>(R.id.state_ems_office_profile_recycler_view).apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = stateOfficerAdapter
        }
    }

    /**
     * The adapter is built from a mutable copy of the presenter's sections before load() is
     * called, so rows already exist for loadSection and updateSection to find by title.
     */
    private fun drawer() {
        val sections = presenter.drawerSections()
        mAdapter = DrawerSectionAdapter(requireContext(), parentFragmentManager, sections.toMutableList())
        requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView).apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = mAdapter
        }
        presenter.load()
    }

    /*****************
     * View Controller
     ****************/
    override fun onError(error: String) {
        TODO("Not yet implemented")
    }

    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        // Adds the fragment on top of primary_container without removing this one, using the tag
        // both as the fragment tag and as the back-stack name. commitAllowingStateLoss lets the
        // commit go through after the state has been saved, but the transaction may then be lost
        // on restore.
        parentFragmentManager
            .beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(fragmentTag)
            .commitAllowingStateLoss()
    }

    override fun presentAlert(title: String, message: String) {
        TODO("Not yet implemented")
    }

    override fun loadSection(title: String) {
        // indexOfFirst returns -1 when no row has this title, and that -1 is passed to the adapter
        // unchanged.
        val sectionIndex = mAdapter.itemSource.indexOfFirst { it.title == title }
        mAdapter.loadSection(sectionIndex)
    }

    override fun updateSection(title: String, section: DrawerSection) {
        // The lookup uses the title argument rather than section.title, so a row can be replaced
        // by a section that carries a different title.
        val sectionIndex = mAdapter.itemSource.indexOfFirst { it.title == title }
        mAdapter.updateSection(sectionIndex, section)
    }

    override fun navigateHome() {
        // With flags 0, pops every back-stack entry added after the one named Tag and keeps that
        // entry. If no entry has that name, nothing is popped.
        parentFragmentManager.popBackStackImmediate(Tag, 0)
    }

    override fun profileAction(item: StateOfficerProfileItem) {
        // Both address types open the map with the item's value. Any other type does nothing.
        when (item.type) {
            StateOfficerProfileItemType.PHONE -> {
                (requireActivity() as MainActivity).makePhoneCall(item.onClickValue)
            }
            StateOfficerProfileItemType.WEBSITE -> {
                (requireActivity() as MainActivity).openWebsite(item.onClickValue)
            }
            StateOfficerProfileItemType.MAILING_ADDRESS -> {
                (requireActivity() as MainActivity).map(item.onClickValue)
            }
            StateOfficerProfileItemType.SHIPPING_ADDRESS -> {
                (requireActivity() as MainActivity).map(item.onClickValue)
            }
            else -> {}
        }
    }

    /**
     * Records the state officer role and navigation in UserSession before the menu opens.
     */
    private fun onNavigationMenuClick(fragment: StateOfficerDashboardFragment, view: View) {
        UserSession.navigation.setCurrentRole(Rights.STATE_OFFICER)
        UserSession.navigation.currentNavigation = NavigationType.STATE_OFFICER
        UserSession.navigation.navigationBeforeStore = Rights.STATE_OFFICER

        // The tint overlay and the sliding menu are committed as two separate back-stack entries
        // with empty names, so each back press removes only one of them, the menu first.
        fragment.parentFragmentManager
            .beginTransaction()
            .add(R.id.primary_container, Tint.getInstance(), "")
            .addToBackStack("")
            .commitAllowingStateLoss()

        fragment.parentFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_from_left, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left, R.anim.slide_out_to_left)
            .add(R.id.primary_container, NavigationMenu.getInstance(StateOfficerDashboardFragment.Tag), "")
            .addToBackStack("")
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commitAllowingStateLoss()
    }

    private fun onProfileButtonClick(fragment: StateOfficerDashboardFragment, view: View) {
        // Opens account information on top of the dashboard through addFragment, under the tag
        // "ACCOUNT_INFORMATION".
        fragment.addFragment(AccountInformation(), "ACCOUNT_INFORMATION")
    }
}
