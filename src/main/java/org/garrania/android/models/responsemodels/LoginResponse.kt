/*
 * Login result carrying the session id, permission codes and redirect details; the JSON key
 * displayNotification fills notification, from which displayNotice is derived.
 */
package org.garrania.android.models.responsemodels

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    val isSuccessfulLogin: Boolean = false,
    val userId: ResponseWrappers.DoubleWrapper = ResponseWrappers.DoubleWrapper(),
    val sessionId: String = "",
    val permissions: List<Int> = ArrayList(),
    val postLoginAction:Int,
    @SerializedName("displayNotification")
    val notification: String? = "",
    val homePage: String = "~/candidate/dashboard/index",
    val redirectTo: String? = null,
    val recipientName: String? = null,
    val recipientAddress: String? = null,
    val lockoutTimeRemaining: String = "00:00:00"
) {

    /**
     * Checks to see if we actually need to display message or not.
     */
    val displayNotice: Boolean
        get() {
            // True only when notification has a non-whitespace character; null, empty or all-blank
            // text gives false.
            return !notification.isNullOrBlank()
        }
}
