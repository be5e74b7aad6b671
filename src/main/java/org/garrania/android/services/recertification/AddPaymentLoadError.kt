package org.garrania.android.services.recertification

/**
 * Implement Error lambda for ShoppingCartService.load call, holding onto the onComplete
 * callback of the Add Payment call.
 */
internal class AddPaymentLoadError(private val onComplete: () -> Unit) : (String) -> Unit {
    override operator fun invoke(p1: String): Unit {
        // The load error text is dropped, so a failed reload also ends with onComplete.
        onComplete()
    }
}
