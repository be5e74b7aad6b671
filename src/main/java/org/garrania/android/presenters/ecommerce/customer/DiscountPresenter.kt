/*
 * Drives the discount screen: listing, applying and removing discount codes through the checkout
 * service. Each action first shows a loading screen. On success, apply and remove reload the
 * applied list, so success ends in discountsLoaded and failure ends in presentErrorScreen. The
 * presenter never dismisses the loading screen itself.
 */
package org.garrania.android.presenters.ecommerce.customer

import org.garrania.android.services.ecommerce.CheckoutService
import org.garrania.android.views.ecommerce.customer.IDiscount

class DiscountPresenter(var view: IDiscount.View): IDiscount.Presenter {

    override fun appliedDiscounts() {

        view.presentLoadingScreen("Loading...")
        loadDiscounts()

    }

    override fun applyDiscount(code: String) {

        view.presentLoadingScreen("Applying...")

        CheckoutService.applyDiscount(code, onComplete = {
            loadDiscounts()
        }, onError = { error ->
            view.presentErrorScreen(error)
        })

    }

    override fun removeDiscount(code: String) {
        view.presentLoadingScreen("Removing...")

        CheckoutService.removeDiscount(code, onComplete = {
            loadDiscounts()
        }, onError = { error ->
            view.presentErrorScreen(error)
        })
    }

    private fun loadDiscounts() {
        CheckoutService.appliedDiscounts(onComplete = { discounts ->
            view.discountsLoaded(discounts)
        },
            onError = { error ->
                view.presentErrorScreen(error)
            })
    }

}
