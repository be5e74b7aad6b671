/*
 * Handles a general notifications failure. It drops the message without recording an error, marks
 * general notifications as loaded and still calls LoginService.userComplete.
 */
package org.garrania.android.services.account

class GeneralNotificationsErrorHandler(
    private val onComplete: () -> Unit,
    private val onError: (String) -> Unit
) : (String) -> Unit {

    override fun invoke(message: String) {

        LoginService._generalNotificationsLoaded = true
        LoginService.userComplete(onComplete, onError)
    }

}
