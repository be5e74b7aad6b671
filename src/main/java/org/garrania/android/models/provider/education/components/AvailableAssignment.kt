/*
 * Describes an event open for assignment; Gson maps the hours key to totalHours and eventName to
 * name, and dateCompleted has no default value.
 */
package org.garrania.android.models.provider.education.components

import com.google.gson.annotations.SerializedName

data class AvailableAssignment(
    var id: Int = 0,
    @SerializedName("eventName")
    var name: String = "",
    @SerializedName("hours")
    var totalHours: Double = 0.0,
    var unAssignedHours: Double = 0.0,
    var hadLiveInstructor: Boolean = false,
    var dateCompleted: String,
    var isLocked: Boolean = false
)
