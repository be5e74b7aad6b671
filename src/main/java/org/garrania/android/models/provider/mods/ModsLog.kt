/*
 * Turns a log entry's day text, split at T into a date and hours:minutes, into an "Uploaded On"
 * line with a 12-hour clock and a fixed EST label.
 */
package org.garrania.android.models.provider.mods

import org.garrania.android.utility.extensionfunctions.fromWindowsToString

class ModsLog(
    var day: String = "",
    var error: String = "",
    var successful: Boolean = false
) {
    val time: String
        get() {
            if (day.isEmpty()) return ""
            // Throws if day has no T, because destructuring needs two parts.
            val (daySegment, time) = day.split("T").toTypedArray()
            val date = daySegment.fromWindowsToString()
            val (hours, minutes) = time.split(":").toTypedArray()
            var hoursInt = hours.toInt()
            var isPM = false
            // For example, 13 gives 1 PM, and 12 stays 12 PM.
            if (hoursInt >= 12) {
                if (hoursInt > 12) hoursInt -= 12
                isPM = true
            }
            if (hoursInt == 0) hoursInt = 12
            val timeOfDay = if (isPM) "PM EST" else "AM EST"
            val fixedTime = "$hoursInt:$minutes $timeOfDay"
            return "Uploaded On: $date $fixedTime"
        }
}
