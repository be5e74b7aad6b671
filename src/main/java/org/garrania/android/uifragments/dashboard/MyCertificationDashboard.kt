/*
 * Shows the signed-in user's certification dashboard: a profile header, credential images when the
 * user has registrations, and a list of drawer sections that MyCertificationPresenter builds.
 * onViewCreated creates the presenter, wires the navigation bar, then calls certified() or
 * candidate() depending on whether UserSession.certification.registrations is non-empty. Both call
 * profile() first and install a DrawerSectionAdapter in mAdapter. After the first layout pass with
 * a nonzero size, it stretches and pads the scroll layout and presents any pending notification.
 * The presenter calls back through the IMyCertificationDashboard.View methods, and the section
 * updates find rows by title in mAdapter, so they rely on candidate() or certified() having run.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import org.garrania.android.R
import org.garrania.android.abstract_.ModifiedScrollView
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.enumerations.notification.NotificationScreen
import org.garrania.android.enumerations.ui.Print
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.common.Action
import org.garrania.android.models.common.DisplayText
import org.garrania.android.models.dashboard.DrawerSection
import org.garrania.android.presenters.dashboard.MyCertificationPresenter
import org.garrania.android.recyclerview.common.DisplayTextAdapter
import org.garrania.android.recyclerview.dashboard.DrawerSectionAdapter
import org.garrania.android.recyclerview.provider.CredentialImageAdapter
import org.garrania.android.services.NotificationService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.ActionFragment
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.uifragments.common.Tint
import org.garrania.android.uifragments.credentials.PrintPhoto
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.ScreenUtil
import org.garrania.android.views.dashboard.IMyCertificationDashboard

class MyCertificationDashboard : Fragment(), IMyCertificationDashboard.View {

    val layout = R.layout.fragment_dashboard_my_certification
    /**
     * Read only inside the delayed post-layout callback, and only when a current registration
     * exists. If it is true there, it is reset and presenter.goToApplication() runs once.
     */
    var goToApplication = false
    /**
     * Assigned by candidate() or certified() during onViewCreated. The refresh methods,
     * loadSection and updateSection read it, so calling them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: DrawerSectionAdapter

    /**
     * profile() appends rows here and never clears the list. The same list instance is handed to
     * DisplayTextAdapter.
     */
    var displayItems = mutableListOf<DisplayText>()

    lateinit var presenter: MyCertificationPresenter

    companion object {

        /**
         * Passed to NavigationMenu.getInstance. navigateHome also uses it as the back-stack name
         * to pop back to.
         */
        const val Tag = "MY_CERTIFICATION_DASHBOARD"

        fun getInstance() = MyCertificationDashboard()
    }

    /**
     * Fragment life cycle system callbacks
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Must be created before certified() or candidate(), because both ask the presenter for
        // their section lists.
        presenter = MyCertificationPresenter(requireContext(), this)

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.my_cert)
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarMenu).setOnClickListener {

            UserSession.navigation.currentRole = Rights.CERTIFICATION
            UserSession.navigation.currentNavigation = NavigationType.MY_CERTIFICATION
            UserSession.navigation.navigationBeforeStore = Rights.CERTIFICATION

            // Tint and the sliding NavigationMenu are committed as two transactions, so each gets
            // its own back-stack entry, with the menu added above the tint.
            // commitAllowingStateLoss lets these commits go through even after the fragment
            // manager has saved state.
            parentFragmentManager.beginTransaction().add(R.id.primary_container, Tint.getInstance(),"").addToBackStack("").commitAllowingStateLoss()

            parentFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_left)
                .add(R.id.primary_container, NavigationMenu.getInstance(Tag),"")
                .addToBackStack("")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commitAllowingStateLoss()
        }

        requireView().findViewById<Button>(R.id.profileButton).setOnClickListener {
             addFragment(AccountInformation(), "ACCOUNT_INFORMATION")
        }

        // Any registration counts as certified, even if currentRegistration is null. certified()
        // and profile() handle that case differently.
        if (UserSession.certification.registrations.isNotEmpty()) {
            certified()
        } else {
            candidate()
        }

        // Stops the section list from taking part in nested scrolling, so drags over it are left
        // to the enclosing scroller.
        requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView).isNestedScrollingEnabled = false

        val root = requireView()
        root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {

                // A global layout can fire before the root is measured. The listener waits for a
                // nonzero size, then removes itself so the body runs only once.
                if (root.measuredWidth > 0 && root.measuredHeight > 0) {

                    root.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // Stretch the scroller layout to at least the height of the top layout
                    if (requireView().findViewById<LinearLayout>(R.id.scroller_layout).height < requireView().findViewById<RelativeLayout>(R.id.topLayout).height) {
                        // For example, a scroller layout 600 px tall under a 900 px top layout is
                        // set to 900 px.
                        requireView().findViewById<LinearLayout>(R.id.scroller_layout).layoutParams.height = requireView().findViewById<RelativeLayout>(R.id.topLayout).height
                        // Assigning layoutParams back to the view makes it apply the changed
                        // height.
                        requireView().findViewById<LinearLayout>(R.id.scroller_layout).layoutParams = requireView().findViewById<LinearLayout>(R.id.scroller_layout).layoutParams
                    }

                    // Set padding to drop drawer sections below profile layout
                    if (UserSession.certification.currentRegistration != null) {
                        // Runs 1000 ms later on the main thread. The view can be destroyed during
                        // that delay, so the callback returns early when there is no view.
                        Handler().postDelayed({
                            if (view == null) return@postDelayed
                            // The top padding is the profile layout's height minus 8 dp, so the
                            // sections start just under the profile. For example, with a 400 px
                            // profile and ScreenUtil.dpToPx(8) returning 16, the padding is 384
                            // px.
                            requireView().findViewById<LinearLayout>(R.id.scroller_layout).setPadding(0, requireView().findViewById<LinearLayout>(R.id.profileLayout).height - ScreenUtil.dpToPx(8), 0, 0)
                            // Scrolls the content 200 px with animation after the padding is
                            // applied.
                            requireView().findViewById<ModifiedScrollView>(R.id.scroller).smoothScrollBy(0, 200)
                            if (goToApplication) {
                                goToApplication = false
                                presenter.goToApplication()
                            }
                        }, 1000)
                    } else {
                        // A zero delay still posts the work to the end of the main queue, so the
                        // padding is set after the current layout pass finishes.
                        Handler().postDelayed({
                            requireView().findViewById<LinearLayout>(R.id.scroller_layout).setPadding(0, requireView().findViewById<LinearLayout>(R.id.profileLayout).height - ScreenUtil.dpToPx(8), 0, 0)
                        },0)
                    }

                    // Present the notification for this screen, if any
                    val notification = NotificationService.notificationForScreen(NotificationScreen.MY_CERTIFICATION_DASHBOARD)
                    // Null means there is no notification for this screen, so nothing is shown.
                    if (notification != null) {
                        (requireActivity() as MainActivity).presentNotification(notification)
                    }
                }
            }
        })
    }

    /**
     * User action method
     */

    fun refreshEducation(onComplete: () -> Unit = {}) {
        // Rebuilds the education section through the presenter and replaces the row with the same
        // title. onComplete runs synchronously right after.
        val section = presenter.education()
        updateSection(section.title, section)
        onComplete()
    }

    fun refreshCart() {
        val section = presenter.store()
        updateSection(section.title, section)
    }

    fun refreshApplication() {
        // The presenter may return null. In that case the list is left unchanged.
        val section = presenter.recertification()
        if (section != null) {
            updateSection(section.title, section)
        }
    }

    /**
     * Update UI methods
     */


    private fun candidate() {

        // Uses the generic sticker image and hides the credential image strip, since a candidate
        // has no credentials to show.
        profile()

        requireView().findViewById<ImageView>(R.id.stickerImage).setImageResource(R.drawable.user_rectangle)
        requireView().findViewById<RecyclerView>(R.id.credentialImageRecyclerView).visibility = View.GONE

        val list = presenter.candidate()

        mAdapter = DrawerSectionAdapter(requireContext(), parentFragmentManager, list.toMutableList())

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = mAdapter
    }

    private fun certified() {

        profile()

        val currentRegistration = UserSession.certification.currentRegistration

        // This is false when there is no current registration, so the !! below is reached only
        // when the registration is non-null.
        val nationalCert = currentRegistration?.isNationalCertification ?: false

        if (nationalCert) {
            // Only levelId values 1 to 4 set a sticker. Any other value leaves whatever image the
            // layout already shows.
            when (currentRegistration!!.levelId) {
                1 -> requireView().findViewById<ImageView>(R.id.stickerImage).setImageResource(R.drawable.sticker_emr)
                2 -> requireView().findViewById<ImageView>(R.id.stickerImage).setImageResource(R.drawable.sticker_emt)
                3 -> requireView().findViewById<ImageView>(R.id.stickerImage).setImageResource(R.drawable.sticker_aemt)
                4 -> requireView().findViewById<ImageView>(R.id.stickerImage).setImageResource(R.drawable.sticker_paramedic)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.stickerImage).setImageResource(R.drawable.user_rectangle)
        }


        val recyclerView = requireView().findViewById<RecyclerView>(R.id.credentialImageRecyclerView)
        val layoutManager = LinearLayoutManager(recyclerView.context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        recyclerView.layoutManager = layoutManager

        // Picks the print type from fileDownloadName, ignoring case. "card" is tested before
        // "provisional", so a file named "Provisional_Card.pdf" opens Print.CardFront. Names
        // matching neither open Print.Certificate.
        recyclerView.adapter = CredentialImageAdapter {
            when {
                it.fileDownloadName.contains("card", true) -> {
                    addFragment(PrintPhoto.getInstance(Print.CardFront))
                }
                it.fileDownloadName.contains("provisional", true) -> {
                    addFragment(PrintPhoto.getInstance(Print.Provisional))
                }
                else -> {
                    addFragment(PrintPhoto.getInstance(Print.Certificate))
                }
            }
        }

        val list = presenter.certified()

        mAdapter = DrawerSectionAdapter(requireContext(), parentFragmentManager, list.toMutableList())

        val sectionRecyclerView = requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView)
        sectionRecyclerView.layoutManager = LinearLayoutManager(sectionRecyclerView.context)
        sectionRecyclerView.adapter = mAdapter

    }

    private fun profile() {

        // Populate display items for recycler
        requireView().findViewById<TextView>(R.id.nameLabel).text = UserSession.profile.name.firstFullName
        // The first row is emsId, added only when nationalEmsIds has entries.
        if (UserSession.profile.nationalEmsIds.isNotEmpty()) {
            displayItems.add(DisplayText(UserSession.profile.emsId!!))
        }

        // Row order when certified: the license number, then the rolling recertification dates
        // unless invalidDates() is true. When not certified: a blank spacer row, then the
        // not-certified text.
        val certified = UserSession.certification.registrations.isNotEmpty()
        when (certified) {
            true -> {

                requireView().findViewById<TextView>(R.id.nameLabel).gravity = Gravity.START or Gravity.BOTTOM
                requireView().findViewById<TextView>(R.id.levelLabel).visibility = View.VISIBLE
                // Locale.US keeps the uppercasing the same whatever the device locale is. Both
                // currentRegistration and levelDescription are force-unwrapped here.
                requireView().findViewById<TextView>(R.id.levelLabel).text = UserSession.certification.currentRegistration!!.levelDescription!!.uppercase(Locale.US)

                displayItems.add(DisplayText(UserSession.certification.currentRegistration!!.licenseNumber))
                if (!UserSession.certification.currentRegistration!!.invalidDates()) { displayItems.add(DisplayText(UserSession.certification.currentRegistration!!.getRollingRecertDates())) }
            }
            false -> {

                displayItems.add(DisplayText(getString(R.string.empty)))
                displayItems.add(DisplayText(getString(R.string.not_certified)))

                requireView().findViewById<TextView>(R.id.nameLabel).gravity = Gravity.START or Gravity.CENTER_VERTICAL
                requireView().findViewById<TextView>(R.id.levelLabel).visibility = View.GONE
            }
        }

        // Provisional rows always come last: a blank spacer, the provisional level label, then its
        // end date.
        if (UserSession.certification.hasProvisional()) {
            displayItems.add(DisplayText(getString(R.string.empty)))
            displayItems.add(DisplayText("Provisional ${UserSession.certification.provisionalCertification!!.regLvlDisplayName} Certification"))
            displayItems.add(DisplayText(UserSession.certification.provisionalCertification!!.endDate()))
        }

        // Populate adapter and recycler
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.profileRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = DisplayTextAdapter(displayItems)
    }

    /**
     * Interface methods
     */

    override fun onError(error: String) { AlertUtil.present(requireContext(), "Error", error) }

    override fun presentLoadingScreen(message: String) { Loading.showLoadingFragment(parentFragmentManager, R.id.primary_container, message) }

    /**
     * Pops whichever entry is on top of parentFragmentManager's back stack. It removes the loading
     * screen only when that screen is the latest entry.
     */
    override fun dismissLoadingScreen() { parentFragmentManager.popBackStackImmediate() }

    override fun paymentIncidentNotification(action: Action?) {
        // A non-null action shows the notification button and its label, and a tap opens an
        // ActionFragment for that action. A null action hides both.
        when (action != null) {
            true -> {
                requireView().findViewById<AppCompatImageButton>(R.id.navigationBarNotification).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.navigationBarNotificationLabel).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageButton>(R.id.navigationBarNotification).setOnClickListener {
                    addFragment(ActionFragment.getInstance(action))
                }
            }
            false -> {
                requireView().findViewById<AppCompatImageButton>(R.id.navigationBarNotification).visibility = View.GONE
                requireView().findViewById<View>(R.id.navigationBarNotificationLabel).visibility = View.GONE
            }
        }
    }

    /**
     * The tag is used both as the fragment tag and as the back-stack entry name.
     */
    override fun addFragment(fragment: Fragment, fragmentTag: String) { parentFragmentManager.beginTransaction().add(R.id.primary_container, fragment, fragmentTag).addToBackStack(fragmentTag).commitAllowingStateLoss() }

    override fun presentAlert(title: String, message: String) { AlertUtil.present(requireContext(), title, message) }

    override fun loadSection(title: String) {
        // This is a linear search for the first section whose title matches. If no title matches,
        // -1 is passed to the adapter unchanged. Afterwards the fragment manager pops back to the
        // entry named Tag.
        var sectionItemPosition = -1
        for (i in mAdapter.itemSource)
            if (i.title == title) {
                sectionItemPosition = mAdapter.itemSource.indexOf(i)
                break
            }
        mAdapter.loadSection(sectionItemPosition)
        navigateHome()
    }

    /**
     * Flag 0 pops every entry above the one named Tag but keeps that entry. If no entry has that
     * name, nothing is popped.
     */
    override fun navigateHome() { parentFragmentManager.popBackStackImmediate(Tag, 0) }

    override fun updateSection(title: String, section: DrawerSection) {
        // Uses the same title lookup as loadSection, but replaces the found row with the new
        // section and does not navigate.
        var sectionItemPosition = -1
        for (i in mAdapter.itemSource)
            if (i.title == title) {
                sectionItemPosition = mAdapter.itemSource.indexOf(i)
                break
            }
        mAdapter.updateSection(sectionItemPosition, section)
    }
}
