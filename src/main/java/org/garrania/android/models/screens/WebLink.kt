/*
 * Holds a link's display text together with its target link.
 */
package org.garrania.android.models.screens

data class WebLink (
    var text: String,
    var link: String,
)
