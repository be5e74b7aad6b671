package org.garrania.android.models.profile.provider.contact

import org.garrania.android.enumerations.profile.provider.EmailType

/**
 * Data model describing a provider email address as returned by the server
 * @param id                    User emailId
 * @param address               Email address
 * @param emailType             Email type
 * @param isVerified            Determines if email is verified
 */
data class EmailResponseModel(
    var id: Int,
    var address: String,
    var emailType: Int,
    var isVerified: Boolean
) {
    /**
     * Used to convert data received back from server into
     * local storage format
     * @return Returns the equivalent of EmailModel
     */
    fun convert() = EmailModel(
        id = id,
        address = address,
        type = EmailType.from(emailType),
        isVerified = isVerified
    )
}
