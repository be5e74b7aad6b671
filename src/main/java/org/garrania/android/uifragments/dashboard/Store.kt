/*
 * Shows the store dashboard: a profile header with the user's name and level sticker, a cart
 * summary, a return-policy link and a list of drawer sections supplied by StorePresenter.
 * onCreateView inflates the layout, then onViewCreated builds the presenter, wires the buttons and
 * calls profile(), which fills the views and creates mAdapter. The presenter calls back through
 * the IStore.View methods to push fragments, show alerts and reload or replace sections, which it
 * finds in mAdapter by title. Screens opened from here are added on top in primary_container and
 * pushed onto the parent fragment manager's back stack.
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
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.enumerations.notification.NotificationScreen
import org.garrania.android.enumerations.public_.PolicyType
import org.garrania.android.models.UserSession
import org.garrania.android.models.common.DisplayText
import org.garrania.android.models.dashboard.DrawerSection
import org.garrania.android.presenters.dashboard.StorePresenter
import org.garrania.android.recyclerview.common.DisplayTextAdapter
import org.garrania.android.recyclerview.dashboard.DrawerItemAdapter
import org.garrania.android.recyclerview.dashboard.DrawerSectionAdapter
import org.garrania.android.services.NotificationService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.Tint
import org.garrania.android.uifragments.ecommerce.store.Cart
import org.garrania.android.uifragments.ecommerce.store.Checkout
import org.garrania.android.uifragments.policy.PublicPolicy
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.ScreenUtil
import org.garrania.android.utility.extensionfunctions.toMoney
import org.garrania.android.views.dashboard.IStore

class Store: Fragment(), IStore.View{
    /**
     * Assigned only at the end of profile(), so loadSection or updateSection called before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: DrawerSectionAdapter
    /**
     * Created in onViewCreated before profile() runs, because profile() and refreshCart read
     * subtotal, cart and drawer from it.
     */
    private lateinit var presenter: StorePresenter
    /**
     * Backs the profile RecyclerView; profile() appends the return-policy entry to it rather than
     * replacing its contents.
     */
    var displayItems: MutableList<DisplayText> = mutableListOf()
    companion object{
        // Passed to NavigationMenu and used by navigateHome as the back-stack entry name to pop
        // back to.
        const val Tag = "STORE_DASHBOARD"
        fun getInstance(): Store{
            return Store()
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = StorePresenter(requireContext(), this, resources)
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.store)
        // Two separate transactions add Tint first and NavigationMenu second, so the menu sits
        // above the tint and Back removes the menu before the tint.
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarMenu).setOnClickListener {
            // Sets the current navigation to SHOP before the menu opens.
            UserSession.navigation.currentNavigation = NavigationType.SHOP
            parentFragmentManager.beginTransaction()
                .add(R.id.primary_container, Tint.getInstance(), "")
                .addToBackStack("")
                .commitAllowingStateLoss()
            parentFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_left)
                .add(R.id.primary_container, NavigationMenu.getInstance(Tag), "")
                .addToBackStack("")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commitAllowingStateLoss()
        }
        requireView().findViewById<Button>(R.id.profileButton).setOnClickListener {
            addFragment(AccountInformation(), "ACCOUNT_INFORMATION")

        }
        profile()
        // Disables nested scrolling so this list does not hand its scroll to a nested-scrolling
        // parent.
        requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView).isNestedScrollingEnabled = false
        val contentView = requireView()
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Waits for the first layout pass that gives the root a non-zero size, then
                    // unregisters itself so the body runs only once.
                    if (contentView.measuredWidth > 0 && contentView.measuredHeight > 0) {
                        contentView.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this)
                        // Posting with zero delay runs this after the current layout pass, once
                        // profileLayout has a height. Example: a 200px header at density 2 gives
                        // top padding 200 - 16 = 184px, so the scroller starts 8dp under the
                        // header's bottom edge.
                        Handler().postDelayed({requireView().findViewById<LinearLayout>(R.id.scroller_layout).setPadding(0,requireView().findViewById<LinearLayout>(R.id.profileLayout).height-ScreenUtil.dpToPx(8) ,0,0)},0)
                        // Shows a pending notification for this screen if there is one; a null
                        // result shows nothing. The cast requires the host activity to be
                        // MainActivity.
                        val screenNotification = NotificationService.notificationForScreen(NotificationScreen.STORE_DASHBOARD)
                        screenNotification?.let {
                            (requireActivity() as MainActivity).presentNotification(
                                it
                            )
                        }
                    }
                }
            }
        )
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_dashboard_store, container, false)!!
    }
    //Member Functions
    override fun onError(error: String) {
        TODO("Not yet implemented")
    }

    /**
     * The same string serves as the fragment tag and the back-stack entry name.
     */
    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        parentFragmentManager.beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(fragmentTag)
            .commitAllowingStateLoss()
    }

    override fun presentAlert(title: String, message: String) {
        AlertUtil.present(requireContext(), title, message)
    }

    override fun loadSection(title: String) {
        // indexOfFirst gives -1 when no section has this title, and that -1 is passed on
        // unchanged.
        val index = mAdapter.itemSource.indexOfFirst { it.title == title }
        mAdapter.loadSection(index)
        // After reloading the section, pops any screens stacked above the dashboard so the user
        // sees the result.
        navigateHome()
    }

    override fun navigateHome() {
        // Flag 0 pops every entry above the one named Tag and keeps that entry; if no entry has
        // that name, nothing is popped.
        parentFragmentManager.popBackStackImmediate(Tag, 0)
    }
    override fun updateSection(title: String, section: DrawerSection) {
        val index = mAdapter.itemSource.indexOfFirst { it.title == title }
        mAdapter.updateSection(index, section)
    }
    fun refreshCart(){
        // Fills the {CART_ITEM_COUNT} placeholder in the string resource; the false argument makes
        // the match case-sensitive.
        requireView().findViewById<TextView>(R.id.cartAmountLabel).text =
            getString(R.string.store_items_in_Cart).replace(
                "{CART_ITEM_COUNT}",
                UserSession.shoppingCart.totalItems().toString(),
                false
            )
        requireView().findViewById<TextView>(R.id.storeSubtotalLabel).text =
            getString(R.string.cart_subtotal).replace("{CART_SUBTOTAL}", presenter.subtotal().toMoney(), false)
        val items = presenter.cart()
        // A non-empty cart shows the cart layout with a freshly built horizontal list; an empty
        // cart shows only the empty-cart layout.
        if(items.size > 0){
            requireView().findViewById<ConstraintLayout>(R.id.storeCartLayout).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.storeEmptyCartLayout).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.cartRecyclerView).apply {
                layoutManager = LinearLayoutManager(context).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
                adapter = DrawerItemAdapter(items, true)
            }
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.storeCartLayout).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.storeEmptyCartLayout).visibility = View.VISIBLE
        }
    }
    /**
     * Needs presenter to be set already, because refreshCart and the drawer adapter built below
     * read from it.
     */
    private fun profile() {
        requireView().findViewById<TextView>(R.id.nameLabel).text = UserSession.profile.name.firstFullName
        requireView().findViewById<TextView>(R.id.nameLabel).gravity = Gravity.START or Gravity.CENTER_VERTICAL
        requireView().findViewById<TextView>(R.id.levelLabel).visibility = View.GONE
        //Identify User Level
        val isExpired = UserSession.certification.currentRegistration?.isNationalCertification == true
        if (isExpired == true) {
            // Non-null here, because isExpired can be true only when currentRegistration is
            // non-null.
            val registration = UserSession.certification.currentRegistration!!
            // Level ids 1 to 4 each select a sticker; any other id leaves the image as the layout
            // set it.
            when (registration.levelId) {
                1 -> {
                    requireView().findViewById<ImageView>(R.id.stickerImage).setImageResource(R.drawable.sticker_emr)
                }
                2 -> {
                    requireView().findViewById<ImageView>(R.id.stickerImage).setImageResource(R.drawable.sticker_emt)
                }
                3 -> {
                    requireView().findViewById<ImageView>(R.id.stickerImage).setImageResource(R.drawable.sticker_aemt)
                }
                4 -> {
                    requireView().findViewById<ImageView>(R.id.stickerImage).setImageResource(R.drawable.sticker_paramedic)
                }
            }
        } else if (isExpired == false) {
            requireView().findViewById<ImageView>(R.id.stickerImage).setImageResource(R.drawable.user_rectangle)
        }

        displayItems.add(
            DisplayText(
                getString(R.string.return_policy),
                colorId = R.color.registryPrimary8,
                action = {
                    addFragment(PublicPolicy.getInstance(PolicyType.Return), PublicPolicy.Tag)
                }
            )
        )
        requireView().findViewById<RecyclerView>(R.id.profileRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = DisplayTextAdapter(displayItems)
        }
        // Fills the cart labels and list on first display, before the cart buttons are wired.
        refreshCart()
        requireView().findViewById<Button>(R.id.storeViewCartButton).setOnClickListener {
            addFragment(Cart.getInstance(), "CART")
        }
        requireView().findViewById<Button>(R.id.storeCheckoutButton).setOnClickListener {
            addFragment(Checkout.getInstance(), "CHECKOUT")
        }
        // Copies the presenter's drawer into a mutable list so that the adapter's loadSection and
        // updateSection act on its own copy.
        mAdapter = DrawerSectionAdapter(requireContext(), parentFragmentManager, presenter.drawer().toMutableList())
        requireView().findViewById<RecyclerView>(R.id.drawerSectionRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
    }
}
