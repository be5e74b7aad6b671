/*
 * Declares a Presenter with no members and a View that adds fragments, shows or hides a loading
 * screen, and opens a fragment for a chosen PaymentMethod.
 */
package org.garrania.android.views.ecommerce.customer

import androidx.fragment.app.Fragment
import org.garrania.android.models.ecommerce.customer.PaymentMethod

interface IPaymentMethodType {
    interface Presenter

    interface View {
        // Internal
        fun addFragment(fragment: Fragment, fragmentTag: String)
        fun dismissLoadingScreen()
        fun presentLoadingScreen(message: String)

        // Interface Management
        fun addPaymentMethodFragment(paymentMethod: PaymentMethod)
    }
}
