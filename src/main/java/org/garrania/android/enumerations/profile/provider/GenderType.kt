/*
 * Maps codes 1 through 3 to gender answers; from throws on any other code.
 */
package org.garrania.android.enumerations.profile.provider

enum class GenderType(var id: kotlin.Int) {
    MALE(1),
    FEMALE(2),
    NOT_REPRESENTED_HERE(3);

    companion object {
        fun from(id: Int) = values().first { it.id == id }
    }
}
