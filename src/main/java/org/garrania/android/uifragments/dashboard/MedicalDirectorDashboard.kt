/*
 * Builds the medical director dashboard screen. It wires the navigation bar and profile button,
 * fills the profile rows and the drawer list, then waits for the first real layout to pad and
 * nudge the scroller and to show any pending notification. The presenter is created first because
 * the profile, drawer and action helpers all call into it. The actions method swaps between
 * loading placeholders and real counts: it rebuilds displayItems each time and gives a new
 * DisplayTextAdapter to the profile list. Drawer sections live in DrawerSectionAdapter and are
 * found by title, and every fragment this screen opens is added to primary_container on the back
 * stack.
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
import org.garrania.android.enumerations.dashboard.DashboardActionType
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.enumerations.notification.NotificationScreen
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.common.DisplayText
import org.garrania.android.models.dashboard.DrawerSection
import org.garrania.android.presenters.dashboard.MedicalDirectorPresenter
import org.garrania.android.recyclerview.common.DisplayTextAdapter
import org.garrania.android.recyclerview.dashboard.DrawerSectionAdapter
import org.garrania.android.services.NotificationService
import org.garrania.android.services.agency.MedicalDirectorService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.Tint
import org.garrania.android.utility.ScreenUtil
import org.garrania.android.views.dashboard.IMedicalDirectorDashboard
import org.garrania.android.abstract_.ModifiedScrollView

class MedicalDirectorDashboard : Fragment(), IMedicalDirectorDashboard.View {

    companion object {

        /**
         * Passed to NavigationMenu and used as the back-stack name that navigateHome pops back to.
         */
        const val Tag = "MEDICAL_DIRECTOR_DASHBOARD"

        fun getInstance(): MedicalDirectorDashboard = MedicalDirectorDashboard()

    }

    val layout = R.layout.fragment_dashboard_medical_director

    /**
     * Assigned in onViewCreated, so calling refreshActions, refreshCart or actions(false) before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: MedicalDirectorPresenter

    /**
     * Assigned in drawer(); loadSection and updateSection search its itemSource.
     */
    private lateinit var mAdapter: DrawerSectionAdapter

    /**
     * Replaced by a new list on every actions call, so an adapter built by an earlier call keeps
     * the old list.
     */
    var displayItems = mutableListOf<DisplayText>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(layout, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before actions, profile and drawer below, all of which touch the presenter.
        presenter = MedicalDirectorPresenter(requireContext(), this)

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.medical_director)

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarMenu).setOnClickListener {

            // Records the medical director role and navigation in the shared session before the
            // menu opens.
            UserSession.navigation.currentRole = Rights.MEDICAL_DIRECTOR
            UserSession.navigation.currentNavigation = NavigationType.MEDICAL_DIRECTOR
            UserSession.navigation.navigationBeforeStore = Rights.MEDICAL_DIRECTOR

            // Dim the dashboard behind the navigation menu
            parentFragmentManager.beginTransaction().apply {
                // The tint is committed in its own transaction, so it is a separate back-stack
                // entry from the menu, and each back press pops one of them.
                add(R.id.primary_container, Tint.getInstance(), "").addToBackStack("")
            }.commitAllowingStateLoss()

            parentFragmentManager.beginTransaction().apply {
                // The four animations are enter, exit, popEnter and popExit, so the menu slides in
                // from the left and slides back out when popped.
                setCustomAnimations(
                    R.anim.slide_in_from_left,
                    R.anim.slide_out_to_left,
                    R.anim.slide_in_from_left,
                    R.anim.slide_out_to_left
                )
                add(R.id.primary_container, NavigationMenu.getInstance(Tag), "").addToBackStack("")
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            }.commitAllowingStateLoss()

        }

        // Shows placeholder rows until the presenter has results; profile() below starts that
        // request.
        actions(true)

        requireView().findViewById<Button>(R.id.profileButton).setOnClickListener {
            addFragment(AccountInformation(), "ACCOUNT_INFORMATION")
        }

        profile()

        drawer()

        // Lets the drawer list scroll as part of the enclosing ModifiedScrollView instead of
        // scrolling on its own.
        requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView).isNestedScrollingEnabled = false

        // Wait until the view has been measured before adjusting the scroller
        val view = requireView()
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Global layout can fire before the view has a size, so the work waits for
                // non-zero dimensions, and removing the listener makes it run only once.
                if (view.measuredWidth > 0 && view.measuredHeight > 0) {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // Handler() with no arguments uses the current thread's looper, here the main
                    // thread, and runs the block after 1000 ms.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            // The view may be destroyed during the delay; returning early keeps
                            // requireView from throwing IllegalStateException.
                            if (this@MedicalDirectorDashboard.view == null) return
                            // Top padding is the profile height minus 8dp. At density 3 with a
                            // 300px profile that gives 300 − 24 = 276px, so the content overlaps
                            // the profile by 8dp before the scroll moves down another 200px.
                            requireView().findViewById<LinearLayout>(R.id.scroller_layout).setPadding(
                                0,
                                requireView().findViewById<LinearLayout>(R.id.profileLayout).height - ScreenUtil.dpToPx(8),
                                0,
                                0
                            )
                            requireView().findViewById<ModifiedScrollView>(R.id.scroller).smoothScrollBy(
                                0,
                                200
                            )
                        }
                    }, 1000)

                    // Runs at once on the first measured layout, not after the delay; a null
                    // result means there is nothing to present.
                    val notification = NotificationService.notificationForScreen(NotificationScreen.MEDICAL_DIRECTOR_DASHBOARD)
                    notification?.let {
                        (requireActivity() as MainActivity).presentNotification(it)
                    }
                }
            }
        })

    }

    /**
     * Shows the placeholders again, then asks the presenter to fetch the action counts anew.
     */
    fun refreshActions() {
        actions(true)
        presenter.actionItems()
    }

    fun refreshCart() {
        // The presenter rebuilds the store section, which then replaces the drawer entry with the
        // same title.
        val section = presenter.store()
        updateSection(section.title, section)
    }

    override fun actions(loading: Boolean) {

        // Exactly one of the loading row and the real row is visible, chosen by the loading flag.
        requireView().findViewById<LinearLayout>(R.id.topOfficerLoadingRow).visibility = if (loading) { View.VISIBLE } else { View.GONE }
        requireView().findViewById<LinearLayout>(R.id.topOfficerRow).visibility = if (!loading) { View.VISIBLE } else { View.GONE }

        displayItems = mutableListOf()

        if (loading) {
            displayItems.add(DisplayText("Certified Providers: Loading..."))
            displayItems.add(DisplayText("Due To Recertify: Loading..."))
            displayItems.add(DisplayText("Lapsed: Loading..."))
            displayItems.add(DisplayText(""))
            displayItems.add(DisplayText("State Only registered users not included", 12F, italic = true))
        } else {

            // If there are no actions when loading ends, displayItems stays empty and the profile
            // list shows nothing.
            if (presenter.dashboardActions.isNotEmpty()) {

                // first throws NoSuchElementException when no action of this type is present.
                val skillsActions = presenter.dashboardActions.first { it.type == DashboardActionType.SKILL_VERIFICATIONS }

                requireView().findViewById<View>(R.id.skills).findViewById<TextView>(R.id.dashboard_action_number).text = skillsActions.count.toString()
                requireView().findViewById<View>(R.id.skills).findViewById<TextView>(R.id.dashboard_action_label).text = skillsActions.type.title

                // Each call replaces the previous click listener, so only the newest action runs.
                requireView().findViewById<View>(R.id.skills).findViewById<Button>(R.id.dashboard_action_button).setOnClickListener {
                    skillsActions.action.invoke()
                }

                val inactiveRequestsActions = presenter.dashboardActions.first { it.type == DashboardActionType.INACTIVE_REQUESTS }

                requireView().findViewById<View>(R.id.inactiveRequests).findViewById<TextView>(R.id.dashboard_action_number).text = inactiveRequestsActions.count.toString()
                requireView().findViewById<View>(R.id.inactiveRequests).findViewById<TextView>(R.id.dashboard_action_label).text = inactiveRequestsActions.type.title

                requireView().findViewById<View>(R.id.inactiveRequests).findViewById<Button>(R.id.dashboard_action_button).setOnClickListener {
                    inactiveRequestsActions.action.invoke()
                }

                // The provider counts come from MedicalDirectorService.chartData, not from the
                // presenter.
                displayItems.add(DisplayText("Certified Providers: ${MedicalDirectorService.chartData.certifiedProviders()}"))
                displayItems.add(DisplayText("Due To Recertify: ${MedicalDirectorService.chartData.dueProviders()}"))
                displayItems.add(DisplayText("Lapsed: ${MedicalDirectorService.chartData.lapsedProviders()}"))
                // The blank entry is a spacer before the smaller italic footnote, matching the
                // loading layout.
                displayItems.add(DisplayText(""))
                displayItems.add(DisplayText("State Only registered users not included", 12F, italic = true))

            }

        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.profileRecyclerView)
        // A new layout manager and adapter are set on every call instead of notifying the old
        // adapter.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = DisplayTextAdapter(displayItems)

    }

    private fun profile() {

        requireView().findViewById<TextView>(R.id.nameLabel).text = UserSession.profile.name.firstFullName
        requireView().findViewById<TextView>(R.id.nameLabel).gravity = Gravity.START or Gravity.CENTER_VERTICAL

        val levelLabel = requireView().findViewById<TextView>(R.id.levelLabel)
        levelLabel.visibility = View.GONE

        // Starts the action-count request whose results fill the rows that actions(true) set to
        // loading.
        presenter.actionItems()

    }

    private fun drawer() {

        // The order of this list is the order of itemSource that loadSection and updateSection
        // search by title.
        val drawerSectionSource = presenter.drawerSections()

        mAdapter = DrawerSectionAdapter(requireContext(), parentFragmentManager, drawerSectionSource).apply {
            val drawerSectionRecyclerView = requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView)
            drawerSectionRecyclerView.layoutManager = LinearLayoutManager(drawerSectionRecyclerView.context)
            drawerSectionRecyclerView.adapter = this
        }

        // Runs only after mAdapter is assigned, so presenter calls to loadSection or updateSection
        // can find the adapter.
        presenter.load()

    }

    override fun onError(error: String) { TODO("Not yet implemented") }

    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        // commitAllowingStateLoss still commits after the activity has saved its state, at the
        // cost of losing the change if state is restored.
        parentFragmentManager.beginTransaction().apply {
            add(R.id.primary_container, fragment, fragmentTag).addToBackStack(fragmentTag)
        }.commitAllowingStateLoss()
    }

    override fun presentAlert(title: String, message: String) { TODO("Not yet implemented") }

    override fun loadSection(title: String) {
        // indexOfFirst returns -1 when no section has this title, and that value is passed to the
        // adapter as is.
        val index = mAdapter.itemSource.indexOfFirst { it.title == title }
        mAdapter.loadSection(index)
    }

    override fun updateSection(title: String, section: DrawerSection) {
        val index = mAdapter.itemSource.indexOfFirst { it.title == title }
        mAdapter.updateSection(index, section)
    }

    override fun navigateHome() {
        // Flag 0 pops every entry above the newest one named Tag and keeps that entry; if no entry
        // has that name, nothing is popped.
        parentFragmentManager.popBackStackImmediate(Tag, 0)
    }

}
