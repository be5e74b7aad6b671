/*
 * Declares checkout: the Presenter supplies the customer email and cost lines and places an order
 * with a nullable payment method and shipping address, and the View receives an OrderConfirmation,
 * an email update, a cart load or an error alert.
 */
package org.garrania.android.views.ecommerce.store

import androidx.fragment.app.Fragment
import org.garrania.android.models.ecommerce.address.ValidatedAddress
import org.garrania.android.models.ecommerce.customer.PaymentMethod
import org.garrania.android.models.ecommerce.order.OrderConfirmation

interface ICheckout {
    interface Presenter {
        // Data Sources
        fun customerProfileEmail(): String
        /**
         * These totals are returned as String, unlike ICart's subtotal, which is a Double.
         */
        fun itemTotal(): String
        fun totalDiscounts(): String
        fun shippingCost(): String
        fun taxCost(): String
        fun totalCost(): String

        // Internal
        fun placeOrder(paymentMethod: PaymentMethod?, shippingAddress: ValidatedAddress?)
    }

    interface View {
        // View Controller Management Delegate
        fun addFragment(fragment: Fragment, fragmentTag: String)

        // Interface Controlled
        fun presentLoadingScreen(message: String)
        fun dismissLoadingScreen()
        fun presentErrorAlert(message: String)

        // Sent Request Methods
        fun updateCustomerEmail()
        fun orderPlaced(orderConfirmation: OrderConfirmation)
        fun cartLoaded()
    }
}
