/*
 * Pairs a yes/no answer with its label, where NOT_SELECTED shares false and "No" with NO.
 */
package org.garrania.android.enumerations.education.course

enum class CourseYesNoEnum(var value: Boolean, var description: String) {
    NOT_SELECTED(false, "No"),
    YES(true, "Yes"),
    NO(false, "No");

    companion object {
        /**
         * Never returns NOT_SELECTED: false always maps to NO.
         */
        fun fromValue(value: Boolean): CourseYesNoEnum {
            return when (value) {
                true -> YES
                else -> NO
            }
        }
    }
}
