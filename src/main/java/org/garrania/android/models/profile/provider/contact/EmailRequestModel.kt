package org.garrania.android.models.profile.provider.contact

/**
 * Model used to add new email address to provider profile
 * @param address           Email address
 * @param emailType         Type of email provided
 * @param shouldBecomePrimary  Determines if new email should become primary
 * @param shouldVerify      Determines if email should be verified
 */
data class EmailRequestModel(
    var address: String,
    var emailType: Int,
    var shouldBecomePrimary: Boolean,
    var shouldVerify: Boolean
)
