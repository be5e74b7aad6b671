package org.garrania.android.models.account.creation

/**
 * Create login response model
 */
data class CreateLoginResponseModel(
    var userId: Int,
    var loginId: Int,
    var message: String?,
    var success: Boolean
) {
    /**
     * Convert model
     *
     * @return create login model
     */
    fun convert(): CreateLoginModel {
        // The username and password stay at their empty defaults here, and the response's success
        // flag becomes isSuccess.
        return CreateLoginModel(
            userId = userId,
            loginId = loginId,
            message = message,
            isSuccess = success
        )
    }
}
