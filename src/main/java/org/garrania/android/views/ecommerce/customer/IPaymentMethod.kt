/*
 * Declares a payment method form flow. The Presenter returns a nullable FormResponse for a
 * PaymentMethod and validates entered values passed as a map with nullable keys. The View receives
 * the entered method together with a submitted ValidatedAddress and a list of candidate matches.
 */
package org.garrania.android.views.ecommerce.customer

import androidx.fragment.app.Fragment
import org.garrania.android.models.ecommerce.address.ValidatedAddress
import org.garrania.android.models.ecommerce.customer.PaymentMethod
import org.garrania.android.models.forms.FormResponse

interface IPaymentMethod {
    interface Presenter {
        // Data Sources
        fun paymentMethodForm(paymentMethod: PaymentMethod): FormResponse?

        // Internal
        fun validatePaymentMethod(json:Map<String?, Any>, paymentMethod: PaymentMethod)
    }

    interface View {
        // View Controller Management Delegate
        fun addFragment(fragment: Fragment, fragmentTag: String)

        // Send Requests Methods
        fun validationComplete(enteredPaymentMethod: PaymentMethod, submitted: ValidatedAddress, matches: ArrayList<ValidatedAddress>)

        // Internal
        fun dismissLoadingScreen()
        fun presentLoadingScreen(message: String)
        /**
         * Reports a failed save as a plain message string.
         */
        fun saveError(message: String)
    }
}
