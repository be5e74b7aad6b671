/*
 * Marks education as loaded on success, then passes both callbacks to LoginService.userComplete.
 */
package org.garrania.android.services.account

class EducationLoadedAction(
    private val onComplete: () -> Unit,
    private val onError: (String) -> Unit
) : () -> Unit {

    override fun invoke() {
        LoginService._educationLoaded = true
        LoginService.userComplete(onComplete, onError)
    }

}
