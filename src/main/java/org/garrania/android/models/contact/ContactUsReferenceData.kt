/*
 * Contact screen data: web links and subject choices, both empty unless given.
 */
package org.garrania.android.models.contact

import org.garrania.android.models.screens.WebLink

data class ContactUsReferenceData(
    var links: List<WebLink> = listOf(),
    var subjects: List<String> = listOf()
)
