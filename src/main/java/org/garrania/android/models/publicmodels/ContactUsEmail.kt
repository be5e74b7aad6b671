/*
 * Holds one contact form message as mutable strings, each defaulting to empty, including an
 * attachment and its name.
 */
package org.garrania.android.models.publicmodels

data class ContactUsEmail(
    var fullName: String = "",
    var email: String = "",
    var registryNumberOrAppId: String = "",
    var phone: String = "",
    var subject: String = "",
    var message: String = "",
    var attachment: String = "",
    var attachmentName: String = ""
)
