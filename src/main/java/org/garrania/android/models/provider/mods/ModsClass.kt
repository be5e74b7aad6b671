/*
 * Holds a named record with hours, instruction method, topic and expiration text, and exposes the
 * expiration's year.
 */
package org.garrania.android.models.provider.mods

import java.util.Calendar

import org.garrania.android.utility.extensionfunctions.toCalendar

data class ModsClass(
    var name: String = "",
    var hours: Double = 0.0,
    var expiration: String = "",
    var instructionMethod: String = "",
    var topic: String = ""
) {
    private val date: Calendar
        get() = expiration.toCalendar()

    /**
     * The year re-parses expiration on every read.
     */
    val year: Int
        get() = date.get(Calendar.YEAR)
}
