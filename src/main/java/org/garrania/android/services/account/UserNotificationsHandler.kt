/*
 * Appends fetched user notifications to the session alert list, marks them as loaded, then calls
 * LoginService.userComplete.
 */
package org.garrania.android.services.account

import org.garrania.android.models.UserSession
import org.garrania.android.models.common.Notification

class UserNotificationsHandler(
    private val onComplete: () -> Unit,
    private val onError: (String) -> Unit
) : (ArrayList<Notification>) -> Unit {

    override fun invoke(notifications: ArrayList<Notification>) {

        // This is the same list GeneralNotificationsHandler appends to, so addAll keeps both sets.
        // An empty list only leads to the flag being set.
        UserSession.alerts.notifications.addAll(notifications)
        LoginService._userNotificationsLoaded = true
        LoginService.userComplete(onComplete, onError)
    }

}
