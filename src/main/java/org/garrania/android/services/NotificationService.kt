/*
 * Fetches general, user and payment-incident notifications through Retrofit and serves session
 * notifications per screen. Results arrive through callbacks. General notifications shown once per
 * device are filtered by a stored flag and given close and dismiss actions that update the session
 * list and the flag. The payment-incident result is also kept in a shared field.
 */
package org.garrania.android.services

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.notification.NotificationDisplay
import org.garrania.android.enumerations.notification.NotificationScreen
import org.garrania.android.models.UserSession
import org.garrania.android.models.common.Notification
import org.garrania.android.models.common.PaymentIncidentNotification
import org.garrania.android.utility.SharedPrefsHelper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object NotificationService {

    /**
     * Holds the last payment-incident result; it is null after a failed request, an empty body or
     * an order id of zero or less.
     */
    var paymentIncidentNotification: PaymentIncidentNotification? = null

    fun notificationForScreen(screen: NotificationScreen): Notification? {
        // Takes the first session notification for the screen; a once-per-session one is removed,
        // so the next call for that screen returns the next match or null.
        val notification = UserSession.alerts.notifications.firstOrNull { notification -> notification.screen() == screen }

        if(notification != null && notification.display() == NotificationDisplay.ONCE_PER_SESSION) {
            UserSession.alerts.notifications.remove(notification)
        }

        return notification
    }

    /**
     * Both callbacks default to doing nothing, so callers may pass only what they need.
     */
    fun generalNotifications(onComplete: (notifications: ArrayList<Notification>) -> Unit = {}, onError: (message: String) -> Unit = {}) {
        RequestBuilders.Get.mobile.generalNotifications().enqueue(object : Callback<ArrayList<Notification>> {
            override fun onFailure(call: Call<ArrayList<Notification>>, t: Throwable) {
                onError("Failed to load general notifications")
            }

            override fun onResponse(call: Call<ArrayList<Notification>>, response: Response<ArrayList<Notification>>) {
                if (response.isSuccessful) {
                    val notifications = ArrayList<Notification>()
                    for (notification in response.body()!!) {
                        if(notification.display() == NotificationDisplay.ONCE_PER_DEVICE) {
                            // A notification is kept only while its flag, keyed by its constant or
                            // by an empty key when that is null, has not been stored as true.
                            if(!SharedPrefsHelper.getBoolean(notification.constant ?: "")) {
                                notification.actionName = "CLOSE"
                                // Closing removes it from the session alerts, while dismissing
                                // stores the flag so later fetches filter it out.
                                notification.action = {
                                    UserSession.alerts.notifications.remove(notification)
                                }

                                notification.dismissAction = {
                                    SharedPrefsHelper.storeBoolean(notification.constant!!, true)
                                }

                                notifications.add(notification)
                            }
                        } else {
                            // Notifications with any other display mode pass through unchanged.
                            notifications.add(notification)
                        }
                    }

                    onComplete(notifications)
                } else {
                    onError("Failed to load general notifications")
                }
            }
        })
    }

    fun userNotifications(onComplete: (notifications: ArrayList<Notification>) -> Unit = {}, onError: (message: String) -> Unit = {}) {
        RequestBuilders.Get.mobile.userNotifications().enqueue(object : Callback<ArrayList<Notification>> {
            override fun onFailure(call: Call<ArrayList<Notification>>, t: Throwable) {
                onError("Failed to load user notifications")
            }

            override fun onResponse(call: Call<ArrayList<Notification>>, response: Response<ArrayList<Notification>>) {
                // The body is handed over without filtering.
                if (response.isSuccessful) onComplete(response.body()!!)
                else { onError("Failed to load user notifications") }
            }
        })
    }

    fun paymentIncidentNotification(onComplete: (notification: PaymentIncidentNotification?) -> Unit) {
        RequestBuilders.Get.nremtApi.paymentIncidentNotification().enqueue(object : Callback<PaymentIncidentNotification> {
            override fun onFailure(call: Call<PaymentIncidentNotification>, t: Throwable) {
                paymentIncidentNotification = null
                onComplete.invoke(null)
            }

            override fun onResponse(call: Call<PaymentIncidentNotification>, response: Response<PaymentIncidentNotification>) {
                paymentIncidentNotification = response.body()

                // Only a body with a positive order id is kept and passed on; otherwise onComplete
                // gets null. The field always matches what onComplete receives.
                if(paymentIncidentNotification == null || paymentIncidentNotification!!.orderId <= 0) {
                    paymentIncidentNotification = null
                    onComplete.invoke(null)
                } else {
                    onComplete.invoke(paymentIncidentNotification)
                }
            }
        })
    }
}
