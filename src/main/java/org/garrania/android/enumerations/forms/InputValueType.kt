/*
 * Integer-coded value kinds with ids 0 through 4. For example, from(3) yields DOUBLE, and unknown
 * codes throw NoSuchElementException.
 */
package org.garrania.android.enumerations.forms

enum class InputValueType(var id: Int) {
    STRING(0),
    BOOL(1),
    INT(2),
    DOUBLE(3),
    ATTACHMENT(4)
    ;

    companion object {
        fun from(value: Int) = values().first { it.id == value }
    }
}
