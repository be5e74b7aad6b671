/*
 * Maps codes 1 through 7 to race answers. For example, from(7) gives
 * MY_RACE_IS_NOT_REPRESENTED_HERE, and from(0) throws NoSuchElementException.
 */
package org.garrania.android.enumerations.profile.provider

enum class RaceType(var id: kotlin.Int) {
    ASIAN(1),
    BLACK_OR_AFRICAN_AMERICAN(2),
    MIDDLE_EASTERN_OR_NORTH_AFRICAN(3),
    NATIVE_AMERICAN_OR_NATIVE_ALASKAN(4),
    NATIVE_HAWAIIAN_OR_PACIFIC_ISLANDER(5),
    WHITE(6),
    MY_RACE_IS_NOT_REPRESENTED_HERE(7);

    companion object {
        fun from(id: Int) = values().first { it.id == id }
    }
}
