/*
 * Handles a user notifications failure. It drops the message without recording an error, marks
 * user notifications as loaded and still calls LoginService.userComplete.
 */
package org.garrania.android.services.account

class UserNotificationsErrorHandler(
    private val onComplete: () -> Unit,
    private val onError: (String) -> Unit
) : (String) -> Unit {

    override fun invoke(message: String) {

        LoginService._userNotificationsLoaded = true
        LoginService.userComplete(onComplete, onError)
    }

}
