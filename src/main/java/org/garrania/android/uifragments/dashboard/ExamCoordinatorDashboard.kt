/*
 * Shows the exam coordinator's dashboard: a navigation bar, a profile header, three exam-count
 * tiles and a list of drawer sections. onViewCreated creates the presenter, wires the buttons,
 * fills the header and builds the section adapter, and only then calls presenter.load(). The
 * overridden View methods update the tiles and sections, or push and pop screens on the parent
 * fragment manager in R.id.primary_container. presenter and mAdapter are lateinit and are set only
 * in onViewCreated, so any call that reaches them before then throws.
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
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.common.DisplayText
import org.garrania.android.models.dashboard.DashboardAction
import org.garrania.android.models.dashboard.DrawerSection
import org.garrania.android.presenters.dashboard.ExamCoordinatorPresenter
import org.garrania.android.recyclerview.dashboard.DrawerSectionAdapter
import org.garrania.android.services.NotificationService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.Tint
import org.garrania.android.utility.ScreenUtil
import org.garrania.android.views.dashboard.IExamCoordinatorDashboard

class ExamCoordinatorDashboard : Fragment(), IExamCoordinatorDashboard.View {

    companion object {
        fun getInstance(): ExamCoordinatorDashboard {
            return ExamCoordinatorDashboard()
        }

        /**
         * Passed to NavigationMenu.getInstance, and used by navigateHome as the back stack entry
         * name to pop back to.
         */
        const val Tag = "EXAM_COORDINATOR_DASHBOARD"
    }

    /** View Content **/

    val layout: Int = R.layout.fragment_dashboard_exam_coordinator

    /** View Model **/

    private lateinit var presenter: ExamCoordinatorPresenter
    /**
     * Set in drawer(). loadSection, updateSection and refreshCart read it, so they throw
     * UninitializedPropertyAccessException if they run before onViewCreated.
     */
    private lateinit var mAdapter: DrawerSectionAdapter

    /** View State **/

    var displayItems: List<DisplayText> = mutableListOf()

    /** Lifecycle **/

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(
                layout,
                container,
                false
        )

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created after the view exists because the View callbacks it receives look up child views
        // through requireView().
        presenter = ExamCoordinatorPresenter(requireContext(), this@ExamCoordinatorDashboard)

        /** Views **/
        // Navigation

        this.requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.exam_coordinator)

        // Stores the role and navigation in UserSession before opening the menu. It then commits
        // two transactions, Tint first and then NavigationMenu, each with its own back stack
        // entry. The tint is added first so the menu is drawn over it, and Back removes the menu
        // before the tint.
        this.requireView().findViewById<AppCompatImageButton>(R.id.navigationBarMenu).setOnClickListener {
            UserSession.navigation.currentRole = Rights.EXAMINATION_COORDINATOR
            UserSession.navigation.currentNavigation = NavigationType.EXAM_COORDINATOR
            UserSession.navigation.navigationBeforeStore = Rights.EXAMINATION_COORDINATOR

            this.parentFragmentManager.beginTransaction().add(R.id.primary_container, Tint.getInstance(), "").addToBackStack("").commitAllowingStateLoss()

            this.parentFragmentManager.beginTransaction().setCustomAnimations(
                    R.anim.slide_in_from_left,
                    R.anim.slide_out_to_left,
                    R.anim.slide_in_from_left,
                    R.anim.slide_out_to_left,
            ).add(R.id.primary_container, NavigationMenu.getInstance(Tag), "").addToBackStack("").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss()
        }

        // Profile
        this.requireView().findViewById<Button>(R.id.profileButton).setOnClickListener {
            // addFragment uses the same string as the fragment tag and the back stack entry name.
            addFragment(AccountInformation(), "ACCOUNT_INFORMATION")
        }

        // The header and tiles are filled before drawer(), because drawer() ends with
        // presenter.load() and the adapter must exist by then.
        profile()

        /** Actions **/

        actions()

        /** Display **/

        drawer()

        // With nested scrolling off, the list does not scroll on its own inside the
        // ModifiedScrollView.
        this.requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView).isNestedScrollingEnabled = false

        // Runs once, after the root view has been measured
        val rootView = this.requireView()
        // A global layout listener can fire many times. It waits until the root has a non-zero
        // size, then removes itself, so its body runs once.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (rootView.measuredWidth > 0 && rootView.measuredHeight > 0) {

                    rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // One second later this pads the top of the scroll content by the profile
                    // header height minus 8dp, then scrolls down 104 px. For example, a 300 px
                    // header at 3x density gives 300 - 24 = 276 px of padding. The view == null
                    // check skips this if the fragment's view was destroyed during the delay.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            if (view == null) return
                            requireView().findViewById<LinearLayout>(R.id.scroller_layout).setPadding(0, requireView().findViewById<LinearLayout>(R.id.profileLayout).height - ScreenUtil.dpToPx(8), 0, 0)
                            requireView().findViewById<ModifiedScrollView>(R.id.scroller).smoothScrollBy(0, 104)
                        }
                    }, 1000)

                    // Any pending notification for this screen is shown by the host. The cast
                    // throws if the host activity is not MainActivity.
                    val notification = NotificationService.notificationForScreen(NotificationScreen.EXAM_COORDINATOR_DASHBOARD)
                    if (notification != null) {
                        (this@ExamCoordinatorDashboard.requireActivity() as MainActivity).presentNotification(notification)
                    }
                }
            }
        })
    }

    /**
     * Gets the store section from the presenter and replaces the adapter entry that has the same
     * title.
     */
    fun refreshCart() {
        val section = presenter.store()
        updateSection(
                section.title, section
        )
    }

    /** Display **/

    override fun actions(dashboardActions: MutableMap<String, DashboardAction>) {
        // An empty map shows the loading rows instead of the tiles. A non-empty map must hold all
        // three keys, because getValue throws NoSuchElementException for a missing one.
        if (dashboardActions.isNotEmpty()) {
            val requestedExamsAction = dashboardActions.getValue(presenter.requestedExamsActionKey)
            this.requireView().findViewById<View>(R.id.requested_exams_action).findViewById<TextView>(R.id.dashboard_action_number).text = requestedExamsAction.count.toString()
            this.requireView().findViewById<View>(R.id.requested_exams_action).findViewById<TextView>(R.id.dashboard_action_label).text = requestedExamsAction.type.title
            // The click handler captures this action, so a later call to actions() replaces it
            // with the new one.
            this.requireView().findViewById<View>(R.id.requested_exams_action).findViewById<Button>(R.id.dashboard_action_button).setOnClickListener { requestedExamsAction.action() }

            val scheduledExamsAction = dashboardActions.getValue(presenter.scheduledExamsActionKey)
            this.requireView().findViewById<View>(R.id.scheduled_exams_action).findViewById<TextView>(R.id.dashboard_action_number).text = scheduledExamsAction.count.toString()
            this.requireView().findViewById<View>(R.id.scheduled_exams_action).findViewById<TextView>(R.id.dashboard_action_label).text = scheduledExamsAction.type.title
            this.requireView().findViewById<View>(R.id.scheduled_exams_action).findViewById<Button>(R.id.dashboard_action_button).setOnClickListener { scheduledExamsAction.action() }

            val declinedExamsAction = dashboardActions.getValue(presenter.declinedExamsActionKey)
            this.requireView().findViewById<View>(R.id.declined_exams_action).findViewById<TextView>(R.id.dashboard_action_number).text = declinedExamsAction.count.toString()
            this.requireView().findViewById<View>(R.id.declined_exams_action).findViewById<TextView>(R.id.dashboard_action_label).text = declinedExamsAction.type.title
            this.requireView().findViewById<View>(R.id.declined_exams_action).findViewById<Button>(R.id.dashboard_action_button).setOnClickListener { declinedExamsAction.action() }

            this.requireView().findViewById<LinearLayout>(R.id.top_exam_row).visibility = View.VISIBLE
            this.requireView().findViewById<LinearLayout>(R.id.bottom_exam_row).visibility = View.VISIBLE

            this.requireView().findViewById<LinearLayout>(R.id.top_exam_loading_row).visibility = View.GONE
            this.requireView().findViewById<LinearLayout>(R.id.bottom_exam_loading_row).visibility = View.GONE
        } else {
            this.requireView().findViewById<LinearLayout>(R.id.top_exam_row).visibility = View.GONE
            this.requireView().findViewById<LinearLayout>(R.id.bottom_exam_row).visibility = View.GONE

            this.requireView().findViewById<LinearLayout>(R.id.top_exam_loading_row).visibility = View.VISIBLE
            this.requireView().findViewById<LinearLayout>(R.id.bottom_exam_loading_row).visibility = View.VISIBLE
        }
    }

    /**
     * Only the first full name is shown, and the level label is hidden for this role.
     */
    private fun profile() {
        this.requireView().findViewById<TextView>(R.id.nameLabel).text = UserSession.profile.name.firstFullName
        this.requireView().findViewById<TextView>(R.id.nameLabel).gravity = Gravity.START or Gravity.CENTER_VERTICAL

        this.requireView().findViewById<TextView>(R.id.levelLabel).visibility = TextView.GONE
    }

    private fun drawer() {
         // The presenter's sections are copied into a new mutable list that the adapter then
         // holds.
         mAdapter = DrawerSectionAdapter(requireContext(), this.parentFragmentManager, presenter.drawerSections().toMutableList())
         val recyclerView = this.requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView)
         recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
         recyclerView.adapter = mAdapter

         presenter.load()
    }

    override fun onError(error: String) {
        TODO("Not yet implemented")
    }

    /** Fragment Navigation **/

    override fun addFragment(fragment: Fragment, fragmentTag: String) {
            // The back stack entry name matches the tag, so the entry can be popped by that name.
            this.parentFragmentManager.beginTransaction().add(R.id.primary_container, fragment, fragmentTag).addToBackStack(fragmentTag).commitAllowingStateLoss()
    }

    override fun presentAlert(title: String, message: String) {
        TODO("Not yet implemented")
    }

    override fun loadSection(title: String) {
       // takeIf yields null when no section has this title, which gives -1. Otherwise the index of
       // the first match is used. For example, with titles [A, B, C], "B" gives 1 and "Z" gives
       // -1. With duplicate titles, the first one wins.
       val index = mAdapter.itemSource.takeIf { it.find { section -> section.title == title}?.title == title }?.indexOf(
                mAdapter.itemSource.find { section ->
                    section.title == title
                }
        ) ?: -1

        mAdapter.loadSection(index)
    }

    override fun updateSection(title: String, section: DrawerSection) {
       // Same lookup as loadSection. The matched index, or -1 if no title matches, is passed to
       // the adapter along with the new section.
       val index = mAdapter.itemSource.takeIf { it.find { section -> section.title == title}?.title == title }?.indexOf(
                mAdapter.itemSource.find { section ->
                    section.title == title
                }
        ) ?: -1

        mAdapter.updateSection(index, section)
    }

    override fun navigateHome() {
        // Flag 0 pops every entry above the one named Tag and leaves that entry on the stack. If
        // no entry has that name, nothing is popped.
        this.parentFragmentManager.popBackStackImmediate(Tag, 0)
    }
}
