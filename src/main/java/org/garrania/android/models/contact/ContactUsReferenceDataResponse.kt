package org.garrania.android.models.contact

import org.garrania.android.models.screens.WebLink

/**
 * Both mutable lists default to empty; convert() produces the read-only ContactUsReferenceData.
 */
data class ContactUsReferenceDataResponse(
    var links: ArrayList<WebLink> = arrayListOf(),
    var subjects: ArrayList<String> = arrayListOf()
) {
    // Copies the lists so the result does not share them with this response
    fun convert() = ContactUsReferenceData(links = links.toList(), subjects = subjects.toList())
}
