/*
 * Backs the shipping address screen by reading the session customer's saved addresses and sending
 * delete and validate requests to ShippingAddressService. Each request shows a loading screen
 * first, then the service callbacks decide the outcome. Success either refreshes the list or hands
 * validation results to the view, and failure goes to presentError.
 */
package org.garrania.android.presenters.ecommerce.customer

import org.garrania.android.models.UserSession
import org.garrania.android.models.ecommerce.address.ValidatedAddress
import org.garrania.android.services.ecommerce.ShippingAddressService
import org.garrania.android.views.ecommerce.customer.IShippingAddresses

class ShippingAddressesPresenter(view: IShippingAddresses.View) : IShippingAddresses.Presenter {
    var view: IShippingAddresses.View = view

    override fun shippingAddressItemSource(): List<ValidatedAddress> {
        return UserSession.customer.shippingAddresses
    }

    override fun deleteShippingAddress(shippingAddress: ValidatedAddress) {
        // The loading screen is dismissed only in the success callback, right before the adapter
        // refresh.
        view.presentLoadingScreen("Deleting Shipping Address...")

        ShippingAddressService.deleteAddress(shippingAddress,
                {
                    view.dismissLoadingScreen()
                    view.updateAdapter()
                },
                {
                    view.presentError(it)
                })
    }

    override fun validateShippingAddress(shippingAddress: ValidatedAddress) {
        view.presentLoadingScreen("Validating Address...")

        ShippingAddressService.validateAddress(shippingAddress,
                {
                    // The name and authNetAddressId are copied from the caller's address onto the
                    // returned submitted address, so the view gets them back alongside the
                    // candidate matches.
                    it.submitted.firstName = shippingAddress.firstName
                    it.submitted.lastName = shippingAddress.lastName
                    it.submitted.authNetAddressId = shippingAddress.authNetAddressId

                    view.validationComplete(it.submitted, it.matches)
                },
                {
                    view.presentError(it)
                })
    }
}
