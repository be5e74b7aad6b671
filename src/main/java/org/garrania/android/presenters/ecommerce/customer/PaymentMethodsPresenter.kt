/*
 * Supplies the saved payment methods for a list and deletes one through the payment service. On
 * each call, the list is read straight from the session's customer; the presenter keeps no copy.
 */
package org.garrania.android.presenters.ecommerce.customer

import org.garrania.android.models.UserSession
import org.garrania.android.models.ecommerce.customer.PaymentMethod
import org.garrania.android.services.ecommerce.PaymentService
import org.garrania.android.views.ecommerce.customer.IPaymentMethods

class PaymentMethodsPresenter (var view: IPaymentMethods.View): IPaymentMethods.Presenter {

    override fun paymentMethodItemSource(): List<PaymentMethod> {

        return UserSession.customer.paymentMethods

    }

    override fun deletePaymentMethod(paymentMethod: PaymentMethod) {

        view.presentLoadingScreen("Deleting Payment Method...")

        // The loading screen is dismissed on both outcomes, before the list is refreshed or the
        // error is shown.
        PaymentService.deletePaymentMethod(paymentMethod,
        onComplete = {
            view.dismissLoadingScreen()
            view.updateAdapter()
        },
        onError = { error ->
            view.dismissLoadingScreen()
            view.presentError(error)
        })

    }

}
