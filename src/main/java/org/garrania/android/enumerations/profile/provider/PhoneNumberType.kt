/*
 * Maps code 1 or 2 to a phone number slot; from throws on any other code.
 */
package org.garrania.android.enumerations.profile.provider

enum class PhoneNumberType(var id: kotlin.Int) {
    PRIMARY(1),
    SECONDARY(2);

    companion object {
        fun from(id: Int) = values().first { it.id == id }
    }
}
