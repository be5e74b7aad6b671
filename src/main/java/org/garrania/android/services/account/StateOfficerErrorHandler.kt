/*
 * Handles a state officer failure. It ignores the message, marks state officer as loaded and still
 * calls LoginService.userComplete, recording no error.
 */
package org.garrania.android.services.account

class StateOfficerErrorHandler(
    private val onComplete: () -> Unit,
    private val onError: (String) -> Unit
) : (String) -> Unit {

    override fun invoke(message: String) {
        LoginService._stateOfficerLoaded = true
        LoginService.userComplete(onComplete, onError)
    }

}
