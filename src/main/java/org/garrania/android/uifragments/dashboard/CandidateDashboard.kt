/*
 * Shows the candidate dashboard: a profile header with a list of display texts, and a list of
 * drawer sections driven by a DrawerSectionAdapter. onViewCreated wires the navigation-bar buttons
 * and builds the profile and the drawer. It then waits for the first real layout to size the
 * footer and padding, checks for a payment incident, and shows any pending notification. The
 * CandidatePresenter calls back through the ICandidateDashboard.View methods, which forward to the
 * adapter or the parent fragment manager. presenter and mAdapter are lateinit and set in
 * onViewCreated, so refreshCart and the section callbacks work only after the view has been
 * created.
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
import android.widget.RelativeLayout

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
import org.garrania.android.models.common.Action
import org.garrania.android.models.common.DisplayText
import org.garrania.android.models.common.Notification
import org.garrania.android.models.dashboard.DrawerSection
import org.garrania.android.presenters.dashboard.CandidatePresenter
import org.garrania.android.recyclerview.common.DisplayTextAdapter
import org.garrania.android.recyclerview.dashboard.DrawerSectionAdapter
import org.garrania.android.services.NotificationService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.ActionFragment
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.uifragments.common.Tint
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.ScreenUtil
import org.garrania.android.views.dashboard.ICandidateDashboard

class CandidateDashboard : Fragment(), ICandidateDashboard.View {
    /**
     * Created in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: CandidatePresenter
    private lateinit var mAdapter: DrawerSectionAdapter
    /**
     * The same list instance is handed to the DisplayTextAdapter in profile(), which appends to it
     * without clearing it first.
     */
    var displayItems: MutableList<DisplayText> = ArrayList()
    /**
     * Holds a copy of presenter.itemSource() made in drawer(), and is passed to the adapter.
     */
    private var initialItemSource: MutableList<DrawerSection>? = null
    val layout: Int = R.layout.fragment_dashboard_candidate


    companion object {
        /**
         * Passed to NavigationMenu.getInstance when the menu button opens the menu.
         */
        const val Tag = "CANDIDATE_DASHBOARD"
        fun getInstance(): CandidateDashboard {
            return CandidateDashboard()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layout, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = CandidatePresenter(requireContext(), this)

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.candidate)
        // Records the candidate role in UserSession.navigation, then adds two fragments to
        // primary_container, each with its own back-stack entry. The Tint goes first, and the
        // NavigationMenu slides in from the left above it. commitAllowingStateLoss lets the
        // commits run even after the state has been saved, at the cost of that state being lost.
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarMenu).setOnClickListener {
            UserSession.navigation.currentRole = Rights.CANDIDATE
            UserSession.navigation.currentNavigation = NavigationType.CANDIDATE
            UserSession.navigation.navigationBeforeStore = Rights.CANDIDATE
            parentFragmentManager.beginTransaction().add(R.id.primary_container, Tint.getInstance(), "")
                .addToBackStack("").commitAllowingStateLoss()
            parentFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_left,
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_left
            ).add(R.id.primary_container, NavigationMenu.getInstance(Tag), "").addToBackStack("")
                .setTransition(
                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN
                ).commitAllowingStateLoss()
        }
        requireView().findViewById<Button>(R.id.profileButton).setOnClickListener {
            addFragment(AccountInformation(), "ACCOUNT_INFORMATION")
        }

        profile()
        drawer()
        // Stops the drawer list from taking part in nested scrolling, so any enclosing scrolling
        // parent handles the scrolling.
        requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView).isNestedScrollingEnabled = false

        val thisView = requireView()
        thisView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() { // wait until the actual dimensions are calculated before using them
                // The listener fires on every layout pass. It removes itself on the first pass
                // where the view has a non-zero size, so this block runs once.
                if (thisView.measuredWidth > 0 && thisView.measuredHeight > 0) {
                    thisView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    presenter.paymentIncidentNotification()

                    // If the sections list starts above the bottom of topLayout, the footer is
                    // stretched to fill the gap. For example, a list at y=300 with topLayout 500
                    // tall gives a 200px footer; a list at or below 500 leaves the footer
                    // unchanged.
                    val sectionsTop =
                        thisView.findViewById<RecyclerView>(R.id.drawerSectionRecyclerView).y.toInt()
                    if (sectionsTop < thisView.findViewById<RelativeLayout>(R.id.topLayout).height) {
                        val params = thisView.findViewById<View>(R.id.drawerFooterView).layoutParams
                        params.height = thisView.findViewById<RelativeLayout>(R.id.topLayout).height - sectionsTop
                        thisView.findViewById<View>(R.id.drawerFooterView).layoutParams = params
                    }
                    // A zero delay still defers the work until after the current layout pass. The
                    // top padding is profileLayout's height minus 8dp, e.g. 120px minus 16px at
                    // density 2 gives 104px.
                    Handler().postDelayed({
                        thisView.findViewById<LinearLayout>(R.id.scroller_layout)
                            .setPadding(0,  (thisView.findViewById<LinearLayout>(R.id.profileLayout).height - ScreenUtil.dpToPx(8)), 0, 0)
                    }, 0)

                    val notification: Notification? = NotificationService.notificationForScreen(
                        NotificationScreen.CANDIDATE_DASHBOARD
                    )
                    // The cast requires the hosting activity to be MainActivity; any other
                    // activity throws ClassCastException.
                    notification?.let {
                        (requireActivity() as MainActivity).presentNotification(it)
                    }
                }
            }
        })
    }

    /**
     * Rebuilds the store section from the presenter and replaces the section with the same title.
     * If no title matches, updateSection falls back to the last position. The payment incident is
     * then checked again.
     */
    fun refreshCart() {
        val cartSection: DrawerSection = presenter.store()
        updateSection(cartSection.title, cartSection)
        presenter.paymentIncidentNotification()
    }

    fun profile() {
        requireView().findViewById<android.widget.TextView>(R.id.nameLabel).text = UserSession.profile.name.firstFullName
        if (UserSession.profile.nationalEmsIds.isNotEmpty()) {
            val emsId = UserSession.profile.emsId
            displayItems.add(emsId?.let { DisplayText(it) }!!)
        }

        // The header always shows the fixed user sticker, start-aligned name text and no level
        // label.
        requireView().findViewById<android.widget.ImageView>(R.id.stickerImage).setImageResource(R.drawable.user_rectangle)
        requireView().findViewById<android.widget.TextView>(R.id.nameLabel).gravity = Gravity.START.or(Gravity.CENTER_VERTICAL)
        requireView().findViewById<android.widget.TextView>(R.id.levelLabel).visibility = View.GONE

        val itemRecyclerView = requireView().findViewById<RecyclerView>(R.id.profileRecyclerView)
        val linearLayoutManager = LinearLayoutManager(itemRecyclerView.context)
        itemRecyclerView.layoutManager = linearLayoutManager

        val adapter = DisplayTextAdapter(displayItems)
        itemRecyclerView.adapter = adapter
    }

    fun drawer() {
        // toMutableList gives the adapter its own list rather than the presenter's.
        initialItemSource = presenter.itemSource().toMutableList()

        mAdapter = DrawerSectionAdapter(
            requireContext(),
            parentFragmentManager,
            initialItemSource!!
        )

        val itemRecyclerView = requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView)
        val linearLayoutManager = LinearLayoutManager(itemRecyclerView.context)
        itemRecyclerView.layoutManager = linearLayoutManager
        itemRecyclerView.adapter = mAdapter

        // Runs after mAdapter is assigned, so presenter callbacks such as loadSection and
        // updateSection can reach the adapter.
        presenter.initialLoad()
    }

    override fun onError(error: String) {
        TODO("Not yet implemented")
    }

    /**
     * fragmentTag serves as both the fragment tag and the back-stack name, so Back removes the
     * added fragment.
     */
    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        parentFragmentManager.beginTransaction().add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(fragmentTag).commitAllowingStateLoss()
    }

    override fun presentAlert(title: String, message: String) {
        AlertUtil.present(requireContext(), title, message)
    }

    /**
     * Finds the first section whose title matches; if none matches, -1 is passed to the adapter
     * unchanged.
     */
    override fun loadSection(title: String) {
        var sectionIndex = -1
        for (index in 0 until mAdapter.itemSource.count()) {
            val drawerSection = mAdapter.itemSource[index]
            if (drawerSection.title == title) {
                sectionIndex = index
                break
            }
        }
        mAdapter.loadSection(sectionIndex)
    }

    /**
     * Searches like loadSection, but falls back to the last position when no title matches: with 5
     * sections, an unknown title updates index 4. With an empty adapter the fallback is -1.
     */
    override fun updateSection(title: String, section: DrawerSection) {
        var sectionIndex = -1
        for (index in 0 until mAdapter.itemSource.count()) {
            val drawerSection = mAdapter.itemSource[index]
            if (drawerSection.title == title) {
                sectionIndex = index
                break
            }
        }
        if (sectionIndex == -1) {
            sectionIndex = mAdapter.itemCount - 1
        }

        // Discards cached view holders so the updated section is bound into newly created views
        // rather than reused ones.
        requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView).recycledViewPool.clear()
        mAdapter.updateSection(sectionIndex, section, true)
    }

    /**
     * A non-null action shows the notification button and its badge, and a tap opens an
     * ActionFragment for that action; null hides both.
     */
    override fun paymentIncidentNotification(action: Action?) {
        if (action != null) {
            requireView().findViewById<AppCompatImageButton>(R.id.navigationBarNotification).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.navigationBarNotificationLabel).visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageButton>(R.id.navigationBarNotification).setOnClickListener {
                addFragment(ActionFragment.getInstance(action))
            }
        } else {
            requireView().findViewById<AppCompatImageButton>(R.id.navigationBarNotification).visibility = View.GONE
            requireView().findViewById<View>(R.id.navigationBarNotificationLabel).visibility = View.GONE
        }
    }

    /**
     * The loading fragment is added through the parent fragment manager into primary_container.
     */
    override fun presentLoadingScreen(message: String) {
        Loading.showLoadingFragment(parentFragmentManager, R.id.primary_container, message)
    }

    override fun dismissLoadingScreen() {
        // Pops whatever entry is on top of the back stack, so it removes the loading screen only
        // while that is the most recent entry.
        parentFragmentManager.popBackStackImmediate()
    }
}
