/*
 * Mutable data class of five non-null strings for a password form, compared by value.
 */
package org.garrania.android.models.profile.provider.account

data class PasswordModel(
    var username: String,
    var currentPassword: String,
    var resetCode: String,
    var newPassword: String,
    var confirmPassword: String
)
