/*
 * Holds a login outcome: success flag, error message, token and id.
 */
package org.garrania.android.models.account

data class Login (
    var isSuccess: Boolean,
    var errorMessage: String,
    var accessToken: String,
    var loginId: Int
)
