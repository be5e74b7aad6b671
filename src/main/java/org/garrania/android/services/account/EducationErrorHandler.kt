/*
 * Handles an education failure. It stores the given message as the profile error, marks education
 * as loaded, then calls LoginService.userComplete.
 */
package org.garrania.android.services.account

class EducationErrorHandler(
    private val onComplete: () -> Unit,
    private val onError: (String) -> Unit
) : (String) -> Unit {

    override fun invoke(message: String) {
        LoginService._profileError = message
        LoginService._educationLoaded = true
        LoginService.userComplete(onComplete, onError)
    }
}
