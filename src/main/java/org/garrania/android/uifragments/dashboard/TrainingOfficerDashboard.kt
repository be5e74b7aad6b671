/*
 * Shows the training officer dashboard: a navigation bar, a profile header, a list of provider
 * counts, four action tiles and a list of drawer sections. onViewCreated creates the
 * TrainingOfficerPresenter, wires the click handlers, and shows loading placeholders through
 * actions(true). It then calls profile() to request action items and drawer() to fill the section
 * adapter and call presenter.load(). The presenter reports back through the
 * ITrainingOfficerDashboard.View methods (actions, updateSection, loadSection, addFragment). After
 * the first measured layout, a delayed step pads the scroll content below the profile header, and
 * any pending notification for this screen is shown.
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
import org.garrania.android.presenters.dashboard.TrainingOfficerPresenter
import org.garrania.android.recyclerview.common.DisplayTextAdapter
import org.garrania.android.recyclerview.dashboard.DrawerSectionAdapter
import org.garrania.android.services.NotificationService
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.Tint
import org.garrania.android.utility.ScreenUtil
import org.garrania.android.views.dashboard.ITrainingOfficerDashboard
import org.garrania.android.abstract_.ModifiedScrollView

class TrainingOfficerDashboard : Fragment(), ITrainingOfficerDashboard.View {

    val layout: Int = R.layout.fragment_dashboard_training_officer
    /**
     * Created in onViewCreated, so any presenter-backed method called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: TrainingOfficerPresenter
    /**
     * Assigned in drawer(); loadSection and updateSection index into it, so drawer() must run
     * before the presenter reports sections.
     */
    private lateinit var mAdapter: DrawerSectionAdapter


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created before profile() and drawer(), which both call into it.
        presenter = TrainingOfficerPresenter(requireContext(), this)

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle)!!.text = getString(R.string.training_officer)
        // Stores the training officer role and navigation in the shared UserSession before the
        // menu opens. It then commits two transactions: the Tint overlay first, then the sliding
        // NavigationMenu above it in the same container. Each is its own back stack entry.
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarMenu)!!.setOnClickListener {
            UserSession.navigation.currentRole = Rights.TRAINING_OFFICER
            UserSession.navigation.currentNavigation = NavigationType.TRAINING_OFFICER
            UserSession.navigation.navigationBeforeStore = Rights.TRAINING_OFFICER
            parentFragmentManager.beginTransaction().add(R.id.primary_container, Tint.getInstance(), "").addToBackStack("").commitAllowingStateLoss()
            parentFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_left)
                    .add(R.id.primary_container, NavigationMenu.getInstance("TRAINING_OFFICER_DASHBOARD"), "").addToBackStack("")
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commitAllowingStateLoss()
        }
        var myView = requireView()
        // Shows the placeholder rows and loading text until the presenter supplies real data.
        actions(true)

        requireView().findViewById<Button>(R.id.profileButton)!!.setOnClickListener {
            val displayFragment = AccountInformation()

            this.addFragment(displayFragment, "ACCOUNT_INFORMATION")
        }

        profile() // Load Profile Settings...

        // Runs after profile() so mAdapter exists before presenter.load() can push section
        // updates.
        drawer() // Load Drawer Settings...

        requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView)!!.let {
            // Nested scrolling is turned off so this list moves with the enclosing
            // ModifiedScrollView instead of scrolling on its own.
            it.isNestedScrollingEnabled = false
        }

        myView.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Global layout fires on every layout pass. The listener removes itself on the
                    // first pass with a non-zero size, so the work below runs once.
                    if ( myView.measuredWidth>0&&  myView.measuredHeight>0) {
                        myView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        // Handler() binds to the current thread's looper and runs the block after
                        // 1000 ms, by which time the profile header has its height.
                        Handler().postDelayed(
                            object : Runnable {
                                override fun run() {
                                    if (view == null) return
                                    // Top padding is the profile header height minus
                                    // ScreenUtil.dpToPx(8), so the scroll content starts just
                                    // under the header. For example, a 400 px header with
                                    // dpToPx(8) = 16 gives 384 px of padding.
                                    requireView().findViewById<LinearLayout>(R.id.scroller_layout)!!.setPadding(0, requireView().findViewById<LinearLayout>(R.id.profileLayout)!!.height - ScreenUtil.dpToPx(8), 0, 0)
                                    requireView().findViewById<ModifiedScrollView>(R.id.scroller)!!.smoothScrollBy(0, 200)
                                }
                            }, 1000)

                        // Triggers if there are any notifications available for this screen...
                        NotificationService.notificationForScreen(NotificationScreen.TRAINING_OFFICER_DASHBOARD)?.let {
                            (requireActivity() as MainActivity).presentNotification(it)
                        }
                    }
                }
            }
        )
    }

    fun refreshEducation(onComplete: () -> Unit = {}) {
        presenter.education().also {
            updateSection(it.title, it)

            onComplete.invoke()
        }
    }

    fun refreshActions() {
        actions(true)
        presenter.actionItems()
    }

    fun refreshCart() {
        presenter.store().also {
            updateSection(it.title, it)
        }
    }

    /**
     * Toggles the top and bottom placeholder rows against the real rows, then rebuilds the counts
     * list. Each call installs a new adapter, so the list reflects only the latest call.
     */
    override fun actions(loading: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.topOfficerLoadingRow).visibility = if (loading) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.bottomOfficerLoadingRow).visibility = if (!loading) View.GONE else View.VISIBLE

        requireView().findViewById<LinearLayout>(R.id.topOfficerRow).visibility = if (loading) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.bottomOfficerRow).visibility = if (!loading) View.VISIBLE else View.GONE
        // A fresh list for each call, so the adapter installed below does not share items with an
        // earlier adapter.
        displayItems = mutableListOf()
        if (loading) {
            displayItems.add(DisplayText("Certified Providers: Loading..."))
            displayItems.add(DisplayText("Due To Recertify: Loading..."))
            displayItems.add(DisplayText("Lapsed: Loading..."))
            displayItems.add(DisplayText(""))
            displayItems.add(DisplayText("State Only registered users not included", 12.0f, false, true))
        } else if (!loading) {
			// When the list is empty, the four tiles keep whatever they showed before. When it is
			// not empty, it must contain each of the four action types, because first throws
			// NoSuchElementException on a missing type.
			if (presenter.dashboardActions.isNotEmpty())
			{
                // Each tile uses the same child ids, so lookups are scoped to the tile container
                // first. The button runs the action's own callback.
                presenter.dashboardActions.first { a -> a.type == DashboardActionType.SKILL_VERIFICATIONS }.also{ skillRequests ->
                requireView().findViewById<View>(R.id.skills).findViewById<TextView>(R.id.dashboard_action_number).text = "${skillRequests.count}"
					requireView().findViewById<View>(R.id.skills).findViewById<TextView>(R.id.dashboard_action_label).text = skillRequests.type.title
					requireView().findViewById<View>(R.id.skills).findViewById<Button>(R.id.dashboard_action_button).setOnClickListener{
								skillRequests.action.invoke()
						}
					}
					 presenter.dashboardActions.first { a -> a.type == DashboardActionType.INACTIVE_REQUESTS }.also{ inactiveToActiveRequests ->
					requireView().findViewById<View>(R.id.inactiveRequests).findViewById<TextView>(R.id.dashboard_action_number).text = "${inactiveToActiveRequests.count}"
					requireView().findViewById<View>(R.id.inactiveRequests).findViewById<TextView>(R.id.dashboard_action_label).text = inactiveToActiveRequests.type.title
					requireView().findViewById<View>(R.id.inactiveRequests).findViewById<Button>(R.id.dashboard_action_button).setOnClickListener{
								inactiveToActiveRequests.action.invoke()
						}
					}
					presenter.dashboardActions.first { a -> a.type == DashboardActionType.AFFILIATION_REQUESTS }.also{ affiliationRequests ->
					requireView().findViewById<View>(R.id.affiliations).findViewById<TextView>(R.id.dashboard_action_number).text = "${affiliationRequests.count}"
					requireView().findViewById<View>(R.id.affiliations).findViewById<TextView>(R.id.dashboard_action_label).text = affiliationRequests.type.title
					requireView().findViewById<View>(R.id.affiliations).findViewById<Button>(R.id.dashboard_action_button).setOnClickListener{
								affiliationRequests.action.invoke()
						}
					}
					presenter.dashboardActions.first { a -> a.type == DashboardActionType.MEDICAL_DIRECTOR_ACTIONS }.also{ mdActionRequests ->
					requireView().findViewById<View>(R.id.mdActions).findViewById<TextView>(R.id.dashboard_action_number).text = "${mdActionRequests.count}"
					requireView().findViewById<View>(R.id.mdActions).findViewById<TextView>(R.id.dashboard_action_label).text = mdActionRequests.type.title
					requireView().findViewById<View>(R.id.mdActions).findViewById<Button>(R.id.dashboard_action_button).setOnClickListener{
								mdActionRequests.action.invoke()
						}
					}
			}
			
            // Counts are read from TrainingOfficerService.chartData at the moment of the call.
            // They are not cached here.
            displayItems.add(DisplayText("Certified Providers: ${TrainingOfficerService.chartData.certifiedProviders()}"))
            displayItems.add(DisplayText("Due To Recertify: ${TrainingOfficerService.chartData.dueProviders()}"))
            displayItems.add(DisplayText("Lapsed: ${TrainingOfficerService.chartData.lapsedProviders()}"))
            displayItems.add(DisplayText(""))
            displayItems.add(DisplayText("State Only registered users not included", 12.0f, false, true))
        }

        // A new LinearLayoutManager and DisplayTextAdapter are bound each time, replacing the
        // previous ones.
        requireView().findViewById<RecyclerView>(R.id.profileRecyclerView)!!.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = DisplayTextAdapter(displayItems)
        }
    }

    /**
     * Fills the header with the session user's first full name, aligned to the start, and hides
     * the level label. It then asks the presenter for the dashboard action items.
     */
    private fun profile() {
        requireView().findViewById<TextView>(R.id.nameLabel)!!.text = UserSession.profile.name.firstFullName
        requireView().findViewById<TextView>(R.id.nameLabel)!!.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        requireView().findViewById<TextView>(R.id.levelLabel)!!.visibility = View.GONE
        presenter.actionItems()
    }

    /**
     * Passes the presenter's drawer sections to the adapter as a new mutable list, binds that
     * adapter, and then starts presenter.load().
     */
    private fun drawer() {
        var data = presenter.drawerSections()
        mAdapter = DrawerSectionAdapter(requireContext(), parentFragmentManager, data.toMutableList())

        requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView)!!.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mAdapter
        }

        presenter.load()
    }

    //
    //  ITrainingOfficerDashboard.View Conformance:
    //
    
    override fun onError(error: String) {
        TODO("Not yet implemented")
    }

    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        // The fragment is added over the dashboard in primary_container. Its tag doubles as the
        // back stack name, so pressing back removes it.
        parentFragmentManager.beginTransaction().add(R.id.primary_container, fragment, fragmentTag).addToBackStack(fragmentTag).commitAllowingStateLoss()
    }

    override fun presentAlert(title: String, message: String) {
        TODO("Not yet implemented")
    }

    /**
     * Tag names the back stack entry that navigateHome pops back to.
     */
    companion object {

        // Fragment Tag used for navigation purposes.
        const val Tag: String = "TRAINING_OFFICER_DASHBOARD"

        /**
         * Returns a new instance with no arguments, so no state carries over from earlier
         * instances.
         */
        fun getInstance(): TrainingOfficerDashboard {
            return TrainingOfficerDashboard()
        }
    }

    /**
     * Finds the first drawer section whose title matches. If no title matches, indexOfFirst yields
     * -1, and that value goes to the adapter.
     */
    override fun loadSection(title: String) {
        mAdapter.loadSection(mAdapter.itemSource.indexOfFirst { it.title == title })
    }

    /**
     * Matches the section by title, just as loadSection does. The presenter's education and store
     * sections are routed here by their own titles.
     */
    override fun updateSection(title: String, section: DrawerSection) {
        mAdapter.updateSection(mAdapter.itemSource.indexOfFirst { it.title == title }, section)
    }

    override fun navigateHome() {
        // With flags 0, pops every entry above the one named by Tag and keeps that entry. If no
        // entry has that name, nothing is popped.
        parentFragmentManager.popBackStackImmediate(Tag, 0)
    }

    /**
     * Rebuilt by each actions call. It is declared last but is initialized at construction, before
     * onViewCreated uses it.
     */
    var displayItems = mutableListOf<DisplayText>()
}
