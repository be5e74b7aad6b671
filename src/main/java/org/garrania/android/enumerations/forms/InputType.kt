/*
 * Integer-coded form input kinds with ids 0 through 8. from returns the first constant whose id
 * matches, e.g. from(7) gives ATTACHMENT, and throws NoSuchElementException otherwise.
 */
package org.garrania.android.enumerations.forms

enum class InputType(var id: Int) {
    SECTION(0),
    TEXT_INPUT(1),
    TEXT_AREA(2),
    SELECTION(3),
    CALENDAR(4),
    TOGGLE(5),
    PICKER(6),
    ATTACHMENT(7),
    ACTION(8)
    ;

    companion object {
        fun from(value: Int) = values().first { it.id == value }
    }
}
