/*
 * Shows the program director's dashboard: a profile header, a row of two action tiles (requests
 * and programs), and a scrolling list of drawer sections whose data comes from
 * ProgramDirectorPresenter. onViewCreated builds the presenter with this fragment as its view,
 * fills the header, wires the drawer adapter and then asks the presenter to load. The interface
 * overrides below (actions, loadSection, updateSection) write results into the views and the
 * adapter, finding sections by title in the adapter's itemSource. Every screen change is an add to
 * primary_container in the parent fragment manager, with a back-stack entry, so Back removes it
 * again.
 */
package org.garrania.android.uifragments.dashboard

import android.annotation.SuppressLint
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
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.enumerations.notification.NotificationScreen
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.common.DisplayText
import org.garrania.android.models.dashboard.DashboardAction
import org.garrania.android.models.dashboard.DrawerSection
import org.garrania.android.presenters.dashboard.ProgramDirectorPresenter
import org.garrania.android.recyclerview.dashboard.DrawerSectionAdapter
import org.garrania.android.services.NotificationService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.Tint
import org.garrania.android.abstract_.ModifiedScrollView
import org.garrania.android.utility.ScreenUtil
import org.garrania.android.views.dashboard.IProgramDirectorDashboard

class ProgramDirectorDashboardFragment : Fragment(), IProgramDirectorDashboard.View {

    companion object {
        /**
         * Passed to NavigationMenu so the menu knows which dashboard opened it, and used as the
         * back-stack name that navigateHome pops back to.
         */
        const val Tag = "PROGRAM_DIRECTOR_DASHBOARD"

        fun getInstance(): ProgramDirectorDashboardFragment {
            return ProgramDirectorDashboardFragment()
        }
    }

    /**
     * Assigned in onViewCreated, so refreshCart or any view callback that runs earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: ProgramDirectorPresenter

    /**
     * Set by drawer() before presenter.load(), so section callbacks caused by the load already
     * find the adapter.
     */
    private lateinit var mAdapter: DrawerSectionAdapter

    val layout: Int = R.layout.fragment_dashboard_program_director

    var displayItems: List<DisplayText> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(layout, container, false)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = ProgramDirectorPresenter(requireContext(), this)

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.program_director)

        // Records program director as the current role and navigation in UserSession, then commits
        // two separate back-stack entries: a Tint overlay and the NavigationMenu sliding in from
        // the left. Back therefore removes the menu first and the tint second.
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarMenu).setOnClickListener {
            UserSession.navigation.currentRole = Rights.PROGRAM_DIRECTOR
            UserSession.navigation.currentNavigation = NavigationType.PROGRAM_DIRECTOR
            UserSession.navigation.navigationBeforeStore = Rights.PROGRAM_DIRECTOR

            parentFragmentManager.beginTransaction().add(R.id.primary_container, Tint.getInstance(), "").addToBackStack("").commitAllowingStateLoss()
            parentFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_left)
                .add(R.id.primary_container, NavigationMenu.getInstance(Tag), "").addToBackStack("").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss()
        }

        requireView().findViewById<Button>(R.id.profileButton).setOnClickListener {
            addFragment(AccountInformation(), "ACCOUNT_INFORMATION")
        }



        // Order matters: drawer() must run after the presenter exists, because it reads
        // drawerSections() from it and then triggers the load.
        profile()
        actions()
        drawer()

        // Lets the outer scroll view drive all scrolling instead of the list scrolling on its own
        // inside it.
        requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView).isNestedScrollingEnabled = false

        val content : View = requireView()
        content.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Layout can pass before the view has a size; the listener waits for a non-zero
                // measurement and then removes itself so the body runs only once.
                if (content.measuredWidth > 0 && content.measuredHeight > 0) {
                    content.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Push the scroll content below the profile header, then nudge the scroll
                    Handler().postDelayed({
                        // The view may be destroyed during the one-second delay; requireView()
                        // would then throw, so the work is skipped.
                        if (getView() == null) return@postDelayed
                        // Top padding is the header height less 8dp, so the content starts just
                        // under the header and overlaps it by 8dp. For example, a 200px header at
                        // density 3 (8dp = 24px) gives 176px.
                        requireView().findViewById<LinearLayout>(R.id.scroller_layout).setPadding(0, (requireView().findViewById(R.id.profileLayout) as LinearLayout).height - ScreenUtil.dpToPx(8), 0, 0)
                        requireView().findViewById<ModifiedScrollView>(R.id.scroller).smoothScrollBy(0, 104)
                    },1000)

                    // Shows at most one pending notification for this screen; the cast assumes the
                    // host activity is MainActivity.
                    NotificationService.notificationForScreen(NotificationScreen.PROGRAM_DIRECTOR_DASHBOARD)?.let { notification ->
                        (requireActivity() as MainActivity).presentNotification(notification)
                    }
                }
            }
        })
    }

    /**
     * Asks the presenter for a fresh store section and swaps it into the adapter at the entry with
     * the same title.
     */
    fun refreshCart() {
        val section = presenter.store()
        updateSection(section.title, section)
    }

    override fun actions(dashboardActions: MutableMap<String, DashboardAction>) {
        // An empty map means data is not ready yet, so the loading row replaces the tiles. A
        // non-empty map must hold both keys, because getValue throws NoSuchElementException for a
        // missing one.
        if (dashboardActions.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.program_director_action_row).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.program_director_action_row_loading).visibility = View.VISIBLE
        } else if (dashboardActions.isNotEmpty()) {
            val requests = dashboardActions.getValue(presenter.programRequestActionKey)

            requireView().findViewById<View>(R.id.program_director_requests_action).findViewById<TextView>(R.id.dashboard_action_number).text = requests.count.toString()
            requireView().findViewById<View>(R.id.program_director_requests_action).findViewById<TextView>(R.id.dashboard_action_label).text = requests.type.title
            requireView().findViewById<View>(R.id.program_director_requests_action).findViewById<Button>(R.id.dashboard_action_button).setOnClickListener {
                requests.action()
            }

            val programs = dashboardActions.getValue(presenter.programActionKey)

            requireView().findViewById<View>(R.id.program_director_programs_action).findViewById<TextView>(R.id.dashboard_action_number).text = programs.count.toString()
            requireView().findViewById<View>(R.id.program_director_programs_action).findViewById<TextView>(R.id.dashboard_action_label).text = programs.type.title
            requireView().findViewById<View>(R.id.program_director_programs_action).findViewById<Button>(R.id.dashboard_action_button).setOnClickListener {
                programs.action()
            }

            requireView().findViewById<LinearLayout>(R.id.program_director_action_row_loading).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.program_director_action_row).visibility = View.VISIBLE
        }
    }

    @SuppressLint("WrongConstant")
    private fun profile() {
        requireView().findViewById<TextView>(R.id.nameLabel).text = UserSession.profile.name.firstFullName
        requireView().findViewById<TextView>(R.id.nameLabel).gravity =  (Gravity.CENTER_VERTICAL or Gravity.START)
        (requireView().findViewById(R.id.levelLabel) as TextView).visibility = View.GONE
    }

    private fun drawer() {
        val drawerSections = presenter.drawerSections()

        // The list is copied into a mutable list so the adapter can replace entries in place
        // through updateSection.
        val drawerSectionAdapter = DrawerSectionAdapter(requireContext(), parentFragmentManager, drawerSections.toMutableList())
        mAdapter = drawerSectionAdapter

        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView)

        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.adapter = mAdapter

        presenter.load()
    }

    override fun onError(error: String) {
        TODO("Not yet implemented")
    }

    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        // The tag is also used as the back-stack name, so these entries can later be popped by
        // name.
        parentFragmentManager.beginTransaction().add(R.id.primary_container, fragment, fragmentTag).addToBackStack(fragmentTag).commitAllowingStateLoss()
    }

    override fun presentAlert(title: String, message: String) {
        TODO("Not yet implemented")
    }

    override fun loadSection(title: String) {
        // indexOfFirst picks the first section whose title matches and returns -1 when none does;
        // that -1 goes to the adapter unchanged.
        val index = mAdapter.itemSource.indexOfFirst {
            title == it.title
        }

        mAdapter.loadSection(index)
    }

    override fun updateSection(title: String, section: DrawerSection) {
        // Same title lookup as loadSection; the section passed in replaces the entry found at that
        // index.
        val index = mAdapter.itemSource.indexOfFirst {
            title == it.title
        }

        mAdapter.updateSection(index, section)
    }

    override fun navigateHome() {
        // Flag 0 pops every entry added after the one named Tag and keeps that entry itself. If no
        // entry has that name, nothing is popped.
        parentFragmentManager.popBackStackImmediate(ProgramDirectorDashboardFragment.Tag, 0)
    }
}
