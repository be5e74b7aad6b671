/*
 * Integer-coded form image types; from throws NoSuchElementException for any id other than 0 or 1.
 */
package org.garrania.android.enumerations.forms

enum class FormImageType(var id: Int) {
    NONE(0),
    EMAIL(1)
    ;

    companion object {
        fun from(value: Int) = values().first { it.id == value }
    }
}
