/*
 * Declares a list of saved shipping addresses: the Presenter supplies the items and validates or
 * deletes an address, and the View edits or selects one, refreshes its adapter, and receives
 * validation results and errors.
 */
package org.garrania.android.views.ecommerce.customer

import androidx.fragment.app.Fragment
import org.garrania.android.models.ecommerce.address.ValidatedAddress

interface IShippingAddresses {
    interface Presenter {
        // Data Sources
        fun shippingAddressItemSource(): List<ValidatedAddress>

        // Create Request
        fun validateShippingAddress(shippingAddress: ValidatedAddress)

        // Delete Request
        fun deleteShippingAddress(shippingAddress: ValidatedAddress)
    }

    /**
     * As in IPaymentMethods, deleteShippingAddress repeats the Presenter's signature, so one
     * override serves both on a class implementing the two.
     */
    interface View {
        // View Controller Management Delegate
        fun addFragment(fragment: Fragment, fragmentTag: String)

        // Interface Management
        fun editShippingAddress(shippingAddress: ValidatedAddress)
        fun useShippingAddress(shippingAddress: ValidatedAddress)

        // View Controller Update Method
        fun updateAdapter()

        // Send Requests Methods
        fun deleteShippingAddress(shippingAddress: ValidatedAddress)
        /**
         * Matches IShippingAddress.View's signature, so one class can implement both with a single
         * override.
         */
        fun validationComplete(submitted: ValidatedAddress, matches: ArrayList<ValidatedAddress>)

        // Internal
        fun dismissLoadingScreen()
        fun presentLoadingScreen(message: String)
        fun presentError(message: String)
    }
}
