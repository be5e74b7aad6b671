/*
 * Carries the outcome of a login call, and convert copies its four fields into a Login.
 */
package org.garrania.android.models.account

data class LoginResponse(
    var isSuccess: Boolean,
    var errorMessage: String,
    var accessToken: String,
    var loginId: Int
) {
    fun convert(): Login {
        return Login(isSuccess, errorMessage, accessToken, loginId)
    }
}
