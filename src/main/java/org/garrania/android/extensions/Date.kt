package org.garrania.android.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Extension methods for converting the Date
 * object to string or date in specific formats.
 */

/**
 * Converts the date to a string, given a custom format.
 * @return String
 */
fun Date.toString(format: String): String {
    // Locale.US keeps month names and AM/PM in English on any device. The time zone is still the
    // device default.
    return SimpleDateFormat(format, Locale.US).format(this)
}

/**
 * Converts the date to an ISO string.
 * @return String
 */
fun Date.toIsoDate(): String {
    // No offset or zone is written, so the text is local time only.
    return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS",
        Locale.US).format(this)
}

/**
 * Converts the date to a long date string
 * (ex: October 30, 2021).
 * @return String
 */
fun Date.toLongDateString(): String {
    return SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(this)
}

/**
 * Converts the date to a string (ex: 03/10/2031).
 * @return String
 */
fun Date.toShortDateString(): String {
    return SimpleDateFormat("MM/dd/yyyy", Locale.US).format(this)
}

/**
 * Converts the date to a short datetime string
 * (ex: 03/10/31 1:55 PM).
 * @return String
 */
fun Date.toShortDateTimeString(): String {
    return SimpleDateFormat("MM/dd/yy h:mm a", Locale.US).format(this)
}

/**
 * Converts the date to a shortened date
 * and removes the time.
 * @return Date
 */
fun Date.toShortDate(): Date {

    val format = SimpleDateFormat("MM/dd/yyyy", Locale.US)
    // Formatting and then parsing drops the time. 03/10/2031 1:55 PM becomes 03/10/2031 00:00 in
    // the default time zone.
    return format.parse(format.format(this))!!
}
