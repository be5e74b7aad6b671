package org.garrania.android.models.profile.provider.contact

/**
 * Data model describing a user's email addresses as returned by the server
 */
data class EmailsResponse(
    var userId: Int,
    var emails: List<EmailResponseModel>
) {
    /**
     * Uses conversion models to build list of emails
     * @return Returns a list of EmailModel
     */
    fun emails() = emails.map { it.convert() }
}
