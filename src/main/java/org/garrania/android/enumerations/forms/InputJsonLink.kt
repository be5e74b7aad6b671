/*
 * Integer-coded choice among user text, selected option label and selected option value; from
 * throws NoSuchElementException on unknown codes.
 */
package org.garrania.android.enumerations.forms

enum class InputJsonLink(var id: Int) {
    USER_INPUT_TEXT(0),
    OPTION_SELECTED_LABEL(1),
    OPTION_SELECTED_VALUE(2)
    ;

    companion object {
        fun from(value: Int) = values().first { it.id == value }
    }
}
