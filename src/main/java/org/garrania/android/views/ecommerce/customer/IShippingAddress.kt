/*
 * Declares a shipping address editor: the Presenter returns a nullable KenticoForm for a
 * ValidatedAddress and validates entered values, and the View receives the submitted address with
 * a list of candidate matches.
 */
package org.garrania.android.views.ecommerce.customer

import androidx.fragment.app.Fragment
import org.garrania.android.model.kentico.KenticoForm
import org.garrania.android.models.ecommerce.address.ValidatedAddress

interface IShippingAddress {
    /**
     * Unlike IPaymentMethod, validation here takes a map with non-null String keys.
     */
    interface Presenter {
        // Data Sources
        fun shippingAddressForm(shippingAddress: ValidatedAddress): KenticoForm?

        // Internal
        fun validateShippingAddress(json: Map<String, Any>, shippingAddress: ValidatedAddress)
    }

    interface View {
        // View Controller Management Delegate
        fun addFragment(fragment: Fragment, fragmentTag: String)

        // Internal
        fun dismissLoadingScreen()
        fun presentLoadingScreen(message: String)
        fun saveError(message: String)

        // Send Requests Methods
        fun validationComplete(submitted: ValidatedAddress, matches: ArrayList<ValidatedAddress>)
    }
}
