/*
 * Declares a product screen: the Presenter adds a SKU in a given quantity to the cart, and the
 * View shows loading, removes it with a non-null error string, and confirms the add.
 */
package org.garrania.android.views.ecommerce.store

import androidx.fragment.app.Fragment

interface IProduct {
    interface Presenter {
        fun addToCart(skuId: Int, quantity: Int)
    }

    interface View {
        // View Controller Management Delegate
        fun addFragment(fragment: Fragment, tag: String)

        // Interface Controlled
        fun presentLoadingScreen(message: String)
        fun removeLoadingScreen(error: String)

        // Sent Request Methods
        fun addedToCart()
    }
}
