/*
 * Presenter for checkout that loads the cart and places the order, running both service calls in
 * coroutines on an IO-dispatcher scope. The cost getters read totals from the shared UserSession
 * cart and format them with toMoney. Each service call first shows a loading screen. Its callbacks
 * dismiss that screen and then either report the result to the view or show an error alert.
 */
package org.garrania.android.presenters.ecommerce.store

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.garrania.android.models.UserSession
import org.garrania.android.models.ecommerce.address.ValidatedAddress
import org.garrania.android.models.ecommerce.customer.PaymentMethod
import org.garrania.android.services.ecommerce.OrderService
import org.garrania.android.services.ecommerce.ShoppingCartService
import org.garrania.android.utility.extensionfunctions.toMoney
import org.garrania.android.views.ecommerce.store.ICheckout

class CheckoutPresenter(view: ICheckout.View): ICheckout.Presenter
{
	var view: ICheckout.View = view

	// The scope's own Job is the parent of every coroutine launched here, both the initial cart
	// load and any order placement.
	private val _loadScope = CoroutineScope(Job() + Dispatchers.IO)

	init
	{
		this.view.presentLoadingScreen("Gathering Cart...")
		_loadScope.launch {
			// A load failure closes the loading screen and is shown as an error alert.
			ShoppingCartService.load(true, { this@CheckoutPresenter.view.cartLoaded() }, {
				this@CheckoutPresenter.view.dismissLoadingScreen()
				this@CheckoutPresenter.view.presentErrorAlert(it)
			})
		}
	}

	override fun itemTotal(): String = UserSession.shoppingCart.totalItemsPrice.toMoney()

    override fun shippingCost(): String {
		// The comparison is exact, so only a shipping total of exactly 0.0 shows "FREE"; a value
		// such as 4.5 goes through toMoney.
		return if(UserSession.shoppingCart.totalShipping == 0.00)
		{
			"FREE"
		}
        else
		{
            UserSession.shoppingCart.totalShipping.toMoney()
		}
	}

	override fun taxCost(): String = UserSession.shoppingCart.totalTax.toMoney()

	override fun totalCost(): String = UserSession.shoppingCart.grandTotal.toMoney()

	// The discount total is wrapped in parentheses, so a formatted value X is shown as "(X)".
	override fun totalDiscounts(): String = "(" + UserSession.shoppingCart.totalDiscounts().toMoney() + ")"

	override fun customerProfileEmail(): String {
		return "Confirmation Email: ${UserSession.customer.emailAddress}"
	}

	override fun placeOrder(paymentMethod: PaymentMethod?, shippingAddress: ValidatedAddress?)
	{
		view.presentLoadingScreen("Placing Order...")
		_loadScope.launch {
			// The payment method and address are passed on as given, nulls included, and the
			// success value goes straight to orderPlaced.
			OrderService.placeOrder(
					paymentMethod,
					shippingAddress,
					{
						view.dismissLoadingScreen()
						view.orderPlaced(it)
					},
					{
						view.dismissLoadingScreen()
						view.presentErrorAlert(it)
					})
		}
	}
}
