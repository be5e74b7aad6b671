/*
 * Maps integer codes 1 through 8 to employer kinds; from throws NoSuchElementException for any
 * code outside that range.
 */
package org.garrania.android.enumerations.profile.professional

enum class PrimaryEmployerType(var id: kotlin.Int) {
    FIRE_DEPARTMENT(1),

    PRIVATE(2),

    HOSPITAL(3),

    AIR_MEDICAL(4),

    OTHER(5),

    MILITARY(6),

    GOVERNMENT_NON_FIRE_DEPARTMENT(7),

    TRIBAL(8);

    companion object {
        fun from(id: Int) = values().first { it.id == id }
    }
}
