/*
 * Attendee record that can be passed through Android Bundles; every field except levelName has a
 * default, so callers must always supply levelName.
 */
package org.garrania.android.models.education.agency

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Attendee(
    var userId: Double = 0.0,
    var firstName: String = "",
    var lastName: String = "",
    var levelName: String,
    var recertModelLabel: String = "",
    var affiliatedAgencies: List<String> = listOf(),
    var isEventLocked: Boolean = false
): Parcelable {
}
