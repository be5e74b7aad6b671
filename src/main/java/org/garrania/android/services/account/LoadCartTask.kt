/*
 * Loads the shopping cart and, on success or error alike, sets the cart-loaded flag and passes the
 * stored callback to kenticoComplete, so failure follows the success path.
 */
package org.garrania.android.services.account

import org.garrania.android.services.ecommerce.ShoppingCartService

internal class LoadCartTask(private val onComplete: () -> Unit) {
    suspend operator fun invoke() {
        ShoppingCartService.load(
            onComplete = {
                LoginService._cartLoaded = true
                LoginService.kenticoComplete(onComplete)
            },
            onError = {
                LoginService._cartLoaded = true
                LoginService.kenticoComplete(onComplete)
            }
        )
    }
}
