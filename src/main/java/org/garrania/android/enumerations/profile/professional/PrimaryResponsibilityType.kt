/*
 * Maps integer codes 1 through 6 to primary responsibilities; for example, from(4) gives
 * PATIENT_CARE_PROVIDER, and an unknown code throws NoSuchElementException.
 */
package org.garrania.android.enumerations.profile.professional

enum class PrimaryResponsibilityType(var id: kotlin.Int) {
    ADMINISTRATOR_OR_MANAGER(1),

    EDUCATOR_OR_PRECEPTOR(2),

    OTHER(3),

    PATIENT_CARE_PROVIDER(4),

    FIRSTLINE_SUPERVISOR(5),

    NONE_OR_SEEKING_EMPLOYMENT(6);

    companion object {
        fun from(id: Int) = values().first { it.id == id }
    }
}
