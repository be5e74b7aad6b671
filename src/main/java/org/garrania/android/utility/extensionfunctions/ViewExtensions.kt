package org.garrania.android.utility.extensionfunctions

import android.graphics.Typeface
import android.widget.EditText
import android.widget.TextView

/**
 * Helpers for the text views and input fields of the screens.
 */

// <-- TEXT STYLE -->

/**
 * Shows the text in the bold style of the view's font.
 */
fun TextView.bold() = setTypeface(typeface, Typeface.BOLD)

/**
 * Shows the text in the italic style of the view's font.
 */
fun TextView.italicize() = setTypeface(typeface, Typeface.ITALIC)

/**
 * Shows the text in the bold italic style of the view's font.
 */
fun TextView.boldAndItalicize() = setTypeface(typeface, Typeface.BOLD_ITALIC)

/**
 * Sets the text only when it is neither null nor blank; otherwise the view keeps what it shows
 * (ex: its hint).
 */
fun TextView.putValidText(text: String?) {
    if (!text.isNullOrBlank()) this.text = text
}

// <-- INPUT FIELDS -->

/**
 * Reads the field. A blank field shows the error message [errorRes] on the field.
 * @return the text typed, or null when the field is blank.
 */
fun EditText.validateWithError(errorRes: Int): String? {
    val value = text.toString()
    if (value.isBlank()) {
        error = context.getString(errorRes)
        return null
    }
    error = null
    return value
}

/**
 * Clears the error shown on the field.
 */
fun EditText.removeError() {
    error = null
}
