/*
 * Holds a titled text field whose text is served with a font-styling block prepended when it looks
 * like HTML.
 */
package org.garrania.android.models.forms

data class Field(
        var title: String?,
        var text: String?
) {
    fun isHtml(): Boolean {
        // Any text containing "</" counts as HTML; null text counts as not HTML.
        return text?.contains("</") ?: false
    }

    fun text(): String? {
        return if (text != null) {
            if (isHtml())
                "<style> html * { font-size: 11pt !important; font-family: Helvetica !important; } h1, h2, h3 { font-size: 11pt !important; font-weight: bold } </style> $text"
            else text
        } else {
            null
        }
    }
}
