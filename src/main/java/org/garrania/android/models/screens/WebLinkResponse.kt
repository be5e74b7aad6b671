/*
 * Link response shape; convert builds a new WebLink from text and link.
 */
package org.garrania.android.models.screens

data class WebLinkResponse (
    var text: String,
    var link: String,
) {
    fun convert() = WebLink(text, link)
}
