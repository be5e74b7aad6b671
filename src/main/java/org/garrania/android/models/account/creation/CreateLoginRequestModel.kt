package org.garrania.android.models.account.creation

/**
 * Create login request model
 *
 * @property username login username
 * @property password user's password
 */
data class CreateLoginRequestModel(
    var username: String,
    var password: String
)
