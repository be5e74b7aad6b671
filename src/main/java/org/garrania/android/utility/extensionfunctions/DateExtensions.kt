package org.garrania.android.utility.extensionfunctions

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Conversions between the date texts the servers send and the forms the app shows and sends back.
 *
 * The servers write a date either in the Windows form, `/Date(1234567890000)/` or
 * `/Date(1234567890000-0500)/` (milliseconds since 1970 UTC, with an optional offset that only
 * names the zone), or in the ISO form `yyyy-MM-dd'T'HH:mm:ss`, with or without fractions of a
 * second and a zone. Some callers pass a date that was already turned into the app's short form
 * `MM/dd/yyyy` (for example `Registration.dueDate()`), so that form is read too.
 */

// <-- PROPERTIES -->

private val windowsDate = Regex("""^/Date\((-?\d+)([+-]\d{4})?\)/$""")

private val fractionOfSecond = Regex("""(T\d{2}:\d{2}:\d{2})\.\d+""")

/**
 * The forms tried in turn; the text must be read to its end by one of them.
 */
private val serverFormats = listOf(
    "yyyy-MM-dd'T'HH:mm:ssXXX",
    "yyyy-MM-dd'T'HH:mm:ss",
    "yyyy-MM-dd'T'HH:mmXXX",
    "yyyy-MM-dd'T'HH:mm",
    "yyyy-MM-dd",
    "MM/dd/yyyy"
)

// <-- PARSING -->

/**
 * Reads a date in any of the forms above, in the device's time zone when the text names none.
 * @return the date, or null when the text is blank or in no known form.
 */
private fun String.parseServerDate(): Date? {
    val text = trim()
    if (text.isEmpty()) return null

    windowsDate.find(text)?.let { return Date(it.groupValues[1].toLong()) }

    // SimpleDateFormat reads "SSS" as a count of milliseconds, so the 7-digit fractions .NET
    // writes would move the time; the fraction is dropped instead.
    val iso = fractionOfSecond.replace(text, "$1")
    for (pattern in serverFormats) {
        val position = ParsePosition(0)
        val date = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(iso, position)
        if (date != null && position.index == iso.length) return date
    }
    return null
}

private fun Date.format(pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(this)

private fun Date.toCalendarValue(): Calendar = Calendar.getInstance().also { it.time = this }

/**
 * Sets the time of day to midnight.
 */
private fun Calendar.dropTime(): Calendar = apply {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

// <-- SERVER TEXT TO DISPLAY TEXT -->

/**
 * Converts a server date to the short display form (ex: 03/10/2031).
 * @return the display text, or "" for a null, blank or unreadable date.
 */
fun String?.fromWindowsToString(): String = this?.parseServerDate()?.format("MM/dd/yyyy") ?: ""

/**
 * Same as [fromWindowsToString], for callers that pass the date as an argument.
 */
@JvmName("fromWindowsToStringOf")
fun fromWindowsToString(date: String?): String = date.fromWindowsToString()

/**
 * Converts a server date to the short form with dashes (ex: 03-10-2031), as the query strings
 * take it.
 * @return the text, or "" for a blank or unreadable date.
 */
fun String.fromWindowsToStringWithDash(): String = parseServerDate()?.format("MM-dd-yyyy") ?: ""

/**
 * Converts a server date to the long display form (ex: March 10, 2031).
 * @return the text, or "" for a blank or unreadable date.
 */
fun String.toMMMMddyyyy(): String = parseServerDate()?.format("MMMM dd, yyyy") ?: ""

/**
 * Converts a short display date (ex: 03/10/2031) to its month and day (ex: March 10).
 * @return the text, or "" when the date can't be read.
 */
fun String.dayMonth(): String = parseServerDate()?.format("MMMM d") ?: ""

/**
 * Converts a date (ISO or short display form) to the Windows form, `/Date(1234567890000)/`.
 * @return the Windows text, or "" when the date can't be read.
 */
fun String.toWindowsDate(): String = parseServerDate()?.let { "/Date(${it.time})/" } ?: ""

/**
 * Writes the calendar's day in the short display form (ex: 03/10/2031).
 */
fun Calendar.asString(): String = time.format("MM/dd/yyyy")

// <-- SERVER TEXT TO DATE -->

/**
 * Converts a server date to a calendar on that day, at midnight.
 * @return the calendar; the current time when the date can't be read.
 */
fun String.fromWindowsToDate(): Calendar =
    parseServerDate()?.toCalendarValue()?.dropTime() ?: Calendar.getInstance()

/**
 * Converts a server date to a calendar that keeps the time of day.
 * @return the calendar; the current time when the date can't be read.
 */
fun String.fromWindowsToDateTime(): Calendar = parseServerDate()?.toCalendarValue() ?: Calendar.getInstance()

/**
 * Converts an ISO date (ex: 2031-03-10T13:55:00) to a date.
 * @return the date; the current date and time when the text can't be read.
 */
fun String.toIsoDate(): Date = parseServerDate() ?: Date()

/**
 * Converts an ISO date to a date at midnight of that day.
 * @return the date; today at midnight when the text can't be read.
 */
fun String.toIsoDateNoTime(): Date = toIsoDate().toCalendarValue().dropTime().time

/**
 * Converts a server date to a date.
 * @return the date; the current date and time when the text can't be read.
 */
fun String.toDate(): Date = parseServerDate() ?: Date()

/**
 * Converts a server date to a date.
 * @return the date, or null when the text can't be read.
 */
fun String.stringToDate(): Date? = parseServerDate()

/**
 * Converts a server date to a calendar.
 * @return the calendar; the current time when the text can't be read.
 */
fun String.toCalendar(): Calendar = parseServerDate()?.toCalendarValue() ?: Calendar.getInstance()

/**
 * Converts a short display date (ex: 03/10/2031) to a date.
 * @return the date; the current date and time when the text can't be read.
 */
fun String.toShortDate(): Date = parseServerDate() ?: Date()

/**
 * Reads a date written strictly as MM/DD/YYYY (ex: 03/10/2031).
 * @return the date, or null when the text is in any other form.
 */
fun String.fromMMDDYYYY(): Date? {
    val position = ParsePosition(0)
    val date = SimpleDateFormat("MM/dd/yyyy", Locale.US).apply { isLenient = false }.parse(trim(), position)
    return if (date != null && position.index == trim().length) date else null
}

// <-- NUMBERS -->

/**
 * True when the number lies strictly between the two bounds (ex: 1, 2 and 3 are between 0 and 4).
 */
fun Int.isBetween(lower: Int, upper: Int): Boolean = this > lower && this < upper
