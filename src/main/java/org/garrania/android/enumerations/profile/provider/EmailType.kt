/*
 * Maps code 1 or 2 to an email slot; from throws on any other code.
 */
package org.garrania.android.enumerations.profile.provider

enum class EmailType(val id: kotlin.Int) {
    PRIMARY(1),
    SECONDARY(2);

    companion object {
        fun from(id: Int) = values().first { it.id == id }
    }
}
