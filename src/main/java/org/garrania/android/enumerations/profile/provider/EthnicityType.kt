/*
 * Maps code 1 or 2 to an ethnicity answer; from throws NoSuchElementException on any other code.
 */
package org.garrania.android.enumerations.profile.provider

enum class EthnicityType(var id: kotlin.Int) {
    HISPANIC_OR_LATINO(1),
    NOT_HISPANIC_OR_LATINO(2);

    companion object {
        fun from(id: Int) = values().first { it.id == id }
    }
}
