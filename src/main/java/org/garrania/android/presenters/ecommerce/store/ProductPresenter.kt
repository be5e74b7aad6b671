/*
 * Presenter that adds a SKU and quantity to the cart through ShoppingCartService in a coroutine on
 * an IO-dispatcher scope, after showing a loading screen.
 */
package org.garrania.android.presenters.ecommerce.store

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.garrania.android.services.ecommerce.ShoppingCartService
import org.garrania.android.views.ecommerce.store.IProduct

class ProductPresenter(view: IProduct.View): IProduct.Presenter
{
	private val _loadScope = CoroutineScope(Job() + Dispatchers.IO)
	var view: IProduct.View = view

	override fun addToCart(skuId: Int, quantity: Int)
	{
		view.presentLoadingScreen("Adding Item To Cart...")
		_loadScope.launch {
			// On success, addedToCart is called. On failure, the error is passed to
			// removeLoadingScreen.
			ShoppingCartService.add(skuId, quantity, { view.addedToCart() }, {view.removeLoadingScreen(it)})
		}
	}
}
