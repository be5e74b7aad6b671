/*
 * Presenter for the cart screen that loads the cart when it is built and sends item updates,
 * removals and emptying to ShoppingCartService, reading the item list and subtotal from the shared
 * UserSession cart. Each edit first shows a loading screen. On success it asks the view to refresh
 * the cart and then dismisses the screen. On failure it passes the error to dismissLoadingScreen.
 */
package org.garrania.android.presenters.ecommerce.store

import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.models.UserSession
import org.garrania.android.models.ecommerce.store.CartItem
import org.garrania.android.services.ecommerce.ShoppingCartService
import org.garrania.android.uifragments.dashboard.Store
import org.garrania.android.views.ecommerce.store.ICart

class CartPresenter(view: ICart.View): ICart.Presenter
{
	var view: ICart.View = view

	init
	{
		view.presentLoadingScreen("Gathering Cart...")
		// The lambdas read the view property through this.view rather than the constructor
		// parameter, so a later reassignment of view is the one called back.
		ShoppingCartService.load(true, {this.view.cartLoaded()}, {this.view.dismissLoadingScreen(it)})
	}

	override fun itemSource(): MutableList<CartItem> = UserSession.shoppingCart.items

	override fun subtotal(): Double = UserSession.shoppingCart.totalItemsPrice

	override fun updateItem(cartItemId: Int, quantity: Int)
	{
		view.presentLoadingScreen("Updating Item...")
		ShoppingCartService.update(cartItemId, quantity, {view.updateCart();view.dismissLoadingScreen()}, {view.dismissLoadingScreen(it)})
	}

	override fun removeItem(cartItemId: Int)
	{
		view.presentLoadingScreen("Updating Item...")
		ShoppingCartService.remove(cartItemId, {view.updateCart();view.dismissLoadingScreen()}, {view.dismissLoadingScreen(it)})
	}

	override fun emptyCart()
	{
		view.presentLoadingScreen("Emptying Cart...")
		ShoppingCartService.empty({view.updateCart();view.dismissLoadingScreen()}, {view.dismissLoadingScreen(it)})
	}

	override fun goHome()
	{
		UserSession.navigation.currentNavigation = NavigationType.SHOP
		// Navigation state is set to SHOP before the store fragment is added under the
		// STORE_DASHBOARD tag.
		view.addFragment(Store.getInstance(), "STORE_DASHBOARD")
	}
}
