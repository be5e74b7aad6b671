/*
 * Mutable data class of three non-null username strings, compared by value.
 */
package org.garrania.android.models.profile.provider.account

data class UsernameModel(
    var currentUsername: String,
    var updatedUsername: String,
    var confirmUsername: String,
)
