/*
 * Ignores the error message and, as on success, sets the customer-loaded flag and calls
 * kenticoComplete.
 */
package org.garrania.android.services.account

internal class CustomerProfileError(
    private val onComplete: () -> Unit,
) : (String) -> Unit {
    override fun invoke(message: String) {
        LoginService._customerLoaded = true
        LoginService.kenticoComplete(onComplete) }
}
