package org.garrania.android.models.account.creation

/**
 * Create login model
 *
 * @property username login username
 * @property password user password (on create)
 * @property message message from response
 * @property isSuccess did the response return successfully
 */
data class CreateLoginModel(
    var username: String = "",
    var password: String = "",
    var userId: Int = 0,
    var loginId: Int = 0,
    var message: String? = null,
    var isSuccess: Boolean = false
) {
    /**
     * Request model
     *
     * @return login request
     */
    fun request(): CreateLoginRequestModel {
        // Only the username and password are sent. The userId, loginId, message and isSuccess
        // fields are filled from the response, not the request.
        return CreateLoginRequestModel(username, password)
    }
}
