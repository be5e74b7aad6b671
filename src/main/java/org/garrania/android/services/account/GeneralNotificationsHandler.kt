/*
 * Appends fetched general notifications to the session alert list, marks them as loaded, then
 * calls LoginService.userComplete.
 */
package org.garrania.android.services.account

import org.garrania.android.models.UserSession
import org.garrania.android.models.common.Notification

class GeneralNotificationsHandler(
    private val onComplete: () -> Unit,
    private val onError: (String) -> Unit
) : (ArrayList<Notification>) -> Unit {

    override fun invoke(notifications: ArrayList<Notification>) {

        // addAll keeps entries already in the shared list, including those from
        // UserNotificationsHandler. An empty list only leads to the flag being set.
        UserSession.alerts.notifications.addAll(notifications)
        LoginService._generalNotificationsLoaded = true
        LoginService.userComplete(onComplete, onError)
    }

}
