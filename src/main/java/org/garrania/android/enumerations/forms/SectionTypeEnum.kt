/*
 * Integer-coded section kinds: STANDARD, ATTACHMENT and SINGLE_ATTACHMENT as 0, 1 and 2.
 */
package org.garrania.android.enumerations.forms

enum class SectionTypeEnum(var id: Int) {
    STANDARD(0),
    ATTACHMENT(1),
    SINGLE_ATTACHMENT(2)
    ;

    companion object {
        /**
         * Throws NoSuchElementException when no id matches, so callers must pass 0, 1 or 2.
         */
        fun from(value: Int): SectionTypeEnum {
            return SectionTypeEnum.values().first {
                it.id == value
            }
        }
    }
}
