/*
 * Declares a payment method list: the Presenter supplies the items and deletes one, and the View
 * edits or selects a method, refreshes its adapter, and shows loading and errors.
 */
package org.garrania.android.views.ecommerce.customer

import androidx.fragment.app.Fragment
import org.garrania.android.models.ecommerce.customer.PaymentMethod

interface IPaymentMethods {
    interface Presenter {
        fun paymentMethodItemSource(): List<PaymentMethod>
        /**
         * The View declares deletePaymentMethod with this same signature, so a class implementing
         * both interfaces satisfies both with one override.
         */
        fun deletePaymentMethod(paymentMethod: PaymentMethod)
    }

    interface View {
        // View Controller Management Delegate
        fun addFragment(fragment: Fragment, fragmentTag: String)

        // Interface Management
        fun editPaymentMethod(paymentMethod: PaymentMethod)
        fun usePaymentMethod(paymentMethod: PaymentMethod)

        // View Controller Update Method
        fun updateAdapter()

        // Sent Request Methods
        fun deletePaymentMethod(paymentMethod: PaymentMethod)

        // Internal
        fun dismissLoadingScreen()
        fun presentLoadingScreen(message: String)
        fun presentError(message: String)
    }
}
