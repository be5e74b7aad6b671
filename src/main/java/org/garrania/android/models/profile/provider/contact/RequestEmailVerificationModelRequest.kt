package org.garrania.android.models.profile.provider.contact

/**
 * Model used to request email verification be sent to address provided
 * @param isBecomingPrimary  Determines if new email should become primary
 */
data class RequestEmailVerificationModelRequest(
    var isBecomingPrimary: Boolean
)
