/*
 * Sets the customer-loaded flag, then passes the stored callback to LoginService.kenticoComplete.
 */
package org.garrania.android.services.account

internal class CustomerProfileLoaded(
    private val onComplete: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        LoginService._customerLoaded = true
        LoginService.kenticoComplete(onComplete)
    }
}
