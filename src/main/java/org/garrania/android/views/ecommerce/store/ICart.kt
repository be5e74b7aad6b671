/*
 * Declares a shopping cart: the Presenter supplies a nullable list of CartItem and a Double
 * subtotal, and updates or removes items by id, and the View hears when the cart loads or updates.
 */
package org.garrania.android.views.ecommerce.store

import androidx.fragment.app.Fragment
import org.garrania.android.models.ecommerce.store.CartItem

interface ICart {
    interface Presenter {
        // Data Sources
        fun itemSource(): List<CartItem>?
        fun subtotal(): Double

        // Internal
        fun emptyCart()
        fun goHome()
        fun updateItem(cartItemId: Int, quantity: Int)
        fun removeItem(cartItemId: Int)
    }

    interface View {
        // View Controller Management Delegate
        fun addFragment(fragment: Fragment, fragmentTag: String)

        // Interface Controlled
        fun presentLoadingScreen(message: String)
        /**
         * The default null lets callers dismiss without passing an error.
         */
        fun dismissLoadingScreen(error: String? = null)

        // Sent Request Methods
        fun cartLoaded()
        fun updateCart()
    }
}
