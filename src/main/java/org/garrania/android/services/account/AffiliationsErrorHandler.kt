/*
 * Handles an affiliations failure. It ignores the message and records a fixed profile error, marks
 * affiliations as loaded, then calls LoginService.userComplete.
 */
package org.garrania.android.services.account

class AffiliationsErrorHandler(
    private val onComplete: () -> Unit,
    private val onError: (String) -> Unit
) : (String) -> Unit {

    override fun invoke(message: String) {
        LoginService._profileError = "Failed to load affiliations"
        LoginService._affiliationsLoaded = true
        LoginService.userComplete(onComplete, onError)
    }

}
