/*
 * Integer-coded agency selection categories numbered 1 to 4, not from 0.
 */
package org.garrania.android.enumerations.mdto

enum class AgencySelectionType(var id: Int) {
    Affiliations(1),
    Skills(2),
    Denials(3),
    Inactive(4)
    ;

    companion object {
        /**
         * getById(0), or any id above 4, throws NoSuchElementException.
         */
        fun getById(test: Int): AgencySelectionType {
            return values().first { it.id == test }
        }
    }
}
