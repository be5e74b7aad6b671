package org.garrania.android.utility.extensionfunctions

import android.text.Spanned
import androidx.core.text.HtmlCompat
import java.text.NumberFormat
import java.util.Locale

/**
 * Formatting of money, numbers and HTML text for display.
 */

// <-- MONEY AND NUMBERS -->

/**
 * Writes the amount in US dollars (ex: 1234.5 gives $1,234.50).
 */
fun Double.toMoney(): String = NumberFormat.getCurrencyInstance(Locale.US).format(this)

/**
 * Keeps only the digits (ex: "(555) 123-4567" gives "5551234567").
 */
fun String.toDigits(): String = filter { it.isDigit() }

/**
 * Hides the text behind one bullet a character, as password fields show it.
 */
fun String.mask(): String = "\u2022".repeat(length)

// <-- PLACES AND REGISTRATIONS -->

/**
 * True for the United States, given as a country code ("US", "USA") or a name ("United States",
 * "United States of America"), in any case.
 */
fun String?.isUSA(): Boolean =
    this?.trim()?.uppercase(Locale.US) in setOf("US", "USA", "UNITED STATES", "UNITED STATES OF AMERICA")

/**
 * True for a state-only registration number (one given by a state, not the national registry):
 * such numbers are told by their leading "S" (ex: "S1234567").
 */
fun String?.isStateOnly(): Boolean = this?.trim()?.startsWith("S", ignoreCase = true) == true

// <-- HTML -->

/**
 * Wraps the text in a font tag of the given colour (ex: "#000000"), for Html.fromHtml.
 */
fun String.coloredText(color: String): String = "<font color=\"$color\">$this</font>"

/**
 * The HTML placeholder of a form field: its label, followed by a red asterisk when required.
 */
fun String.formPlaceholder(required: Boolean): String =
    if (required) "$this <font color=\"#d0021b\">*</font>" else this

/**
 * Same as [String.formPlaceholder], for callers that pass the label as an argument.
 */
@JvmName("formPlaceholderOf")
fun formPlaceholder(label: String, required: Boolean): String = label.formPlaceholder(required)

/**
 * Wraps an HTML fragment in a page for a WebView: scaled to the device width, in the app's
 * Helvetica and text colour, with images no wider than the screen.
 */
fun String?.formattedHtml(): String =
    "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
        "<style>body{font-family:Helvetica,Arial,sans-serif;font-size:16px;color:#212529;margin:0;}" +
        "img{max-width:100%;height:auto;}</style></head><body>${this ?: ""}</body></html>"

/**
 * Parses the HTML into styled text (ex: for the body of an e-mail).
 */
fun String.toHTML(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
