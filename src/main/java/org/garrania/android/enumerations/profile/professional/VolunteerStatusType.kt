/*
 * Maps codes 0 through 3 to volunteer statuses; from throws on any other code.
 */
package org.garrania.android.enumerations.profile.professional

enum class VolunteerStatusType(var id: kotlin.Int) {
    NONE(0),

    NO_VOLUNTEER(1),

    MAIN_VOLUNTEER(2),

    MULTIPLE_VOLUNTEER(3);

    companion object {
        fun from(id: Int) = values().first { it.id == id }
    }
}
