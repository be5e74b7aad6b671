/*
 * Displays the shopping cart, switching between an item list with a subtotal and an empty-cart
 * layout. onViewCreated sets up the navigation bar and creates a CartPresenter bound to this view.
 * The list, buttons and subtotal are wired only when cartLoaded runs, which builds mAdapter from
 * the presenter's item source. After that, updateCart refreshes the adapter, the activity's cart
 * and this screen's subtotal from the same presenter state. Child screens and the loading screen
 * are placed in primary_container through the parent fragment manager.
 */
package org.garrania.android.uifragments.ecommerce.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.enumerations.notification.NotificationScreen
import org.garrania.android.models.UserSession
import org.garrania.android.presenters.ecommerce.store.CartPresenter
import org.garrania.android.recyclerview.ecommerce.store.CartAdapter
import org.garrania.android.services.NotificationService
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.uifragments.dashboard.Store
import org.garrania.android.utility.extensionfunctions.toMoney
import org.garrania.android.views.ecommerce.store.ICart

class Cart : Fragment(), ICart.View {
    companion object {
        const val Tag = "CART"

        fun getInstance() : Cart {
            return Cart()
        }
    }

    private lateinit var presenter: CartPresenter

    /**
     * Assigned only in cartLoaded, so updateCart called before cartLoaded would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter : CartAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.cart)
        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }

        presenter = CartPresenter(this)
    }

    fun refreshCart() {
        // When the item source is empty (size 0), the list layout is hidden and emptyCartLayout is
        // shown. The subtotal label is rewritten only when there are items.
        if (presenter.itemSource().size > 0) {
            requireView().findViewById<ConstraintLayout>(R.id.cartLayout).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.emptyCartLayout).visibility = View.GONE

            // The {CART_SUBTOTAL} token in the string resource is replaced with
            // presenter.subtotal() formatted by toMoney.
            requireView().findViewById<TextView>(R.id.subtotalLabel).text = getString(R.string.cart_subtotal).replace("{CART_SUBTOTAL}", presenter.subtotal().toMoney())
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cartLayout).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.emptyCartLayout).visibility = View.VISIBLE
        }
    }

    override fun addFragment(fragment: Fragment, fragmentTag: String) {
        // Uses add rather than replace, so the cart stays underneath and popping the back stack
        // returns to it. commitAllowingStateLoss lets the commit go through even after the
        // activity state has been saved.
        parentFragmentManager
            .beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(fragmentTag)
            .commitAllowingStateLoss()
    }

    override fun presentLoadingScreen(message : String) {
        Loading.showLoadingFragment(parentFragmentManager, R.id.primary_container, message)
    }

    override fun dismissLoadingScreen(error : String?) {
        // Pops whatever entry is on top of the parent back stack, which is expected to be the
        // loading screen.
        parentFragmentManager.popBackStackImmediate()
    }

    override fun cartLoaded() {
        mAdapter = CartAdapter(presenter, presenter.itemSource())

        requireView().findViewById<View>(R.id.checkoutButton).setOnClickListener {
            addFragment(Checkout.getInstance(), "CHECKOUT")
        }

        requireView().findViewById<Button>(R.id.shopTheStoreButton).setOnClickListener {
            //Switch the current navigation to Shop
            UserSession.navigation.currentNavigation = NavigationType.SHOP
            addFragment(Store.getInstance(), "STORE_DASHBOARD")
        }

        requireView().findViewById<RecyclerView>(R.id.cartRecyclerView).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mAdapter
        }

        // refreshCart runs after the adapter is attached, so the layout choice and subtotal match
        // the loaded items, and before the loading screen is popped.
        refreshCart()

        dismissLoadingScreen()

        // A notification stored on the session cart takes precedence. Only when there is none is
        // the cart screen's notification from NotificationService shown, and nothing is shown if
        // both are null.
        if (UserSession.shoppingCart.notification != null) {
            (requireActivity() as MainActivity).presentNotification(UserSession.shoppingCart.notification!!)
        } else {
            val notification = NotificationService.notificationForScreen(NotificationScreen.CART)

            if (notification != null) {
                (requireActivity() as MainActivity).presentNotification(notification)
            }
        }
    }

    override fun updateCart() {
        // Rebinds the list to the presenter's current items first, then refreshes the activity's
        // cart and this screen's subtotal from the same presenter state.
        mAdapter.setData(presenter.itemSource())

        //Refresh the cart in the main activity
        (requireActivity() as MainActivity).refreshCart()

        //Refresh the cart subtotal
        refreshCart()
    }
}
