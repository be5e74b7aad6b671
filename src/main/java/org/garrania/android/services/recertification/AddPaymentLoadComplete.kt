package org.garrania.android.services.recertification

/**
 * Implement Complete lambda for ShoppingCartService.load call, holding onto the onComplete
 * callback of the Add Payment call.
 */
internal class AddPaymentLoadComplete(private val onComplete: () -> Unit) : () -> Unit {
    override operator fun invoke(): Unit {
        // Hands control back to the Add Payment caller once the cart reload finishes.
        onComplete()
    }
}
