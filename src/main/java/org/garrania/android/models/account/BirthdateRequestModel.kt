package org.garrania.android.models.account

/**
 * Data class to request for birthday
 */
data class BirthdateRequestModel(
    var birthdate: String
)
