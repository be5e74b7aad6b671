/*
 * Maps codes 0 through 3 to service statuses; from throws on any other code.
 */
package org.garrania.android.enumerations.profile.professional

enum class ServiceStatusType(var id: kotlin.Int) {
    NONE(0),

    FULL_TIME_EMPLOYEE(1),

    PART_TIME_EMPLOYEE(2),

    VOLUNTEER(3);

    companion object {
        fun from(id: Int) = values().first { it.id == id }
    }
}
