package org.garrania.android.models.profile.provider.contact

/**
 * Model used to send verification code to newly added email address
 * @param emailAddress     Address to send verification code to
 */
data class SendNewEmailCode(
    var emailAddress: String
)
