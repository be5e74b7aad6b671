/*
 * Lists who can approve a course, with an id, a display description and an optional value.
 */
package org.garrania.android.enumerations.education.course

enum class CourseApprovedByEnum private constructor(var id: Int, var description: String, var value: String? = null) {
    /**
     * STATE_EMS_OFFICE and OTHER leave value null; the other three repeat their description.
     */
    STATE_EMS_OFFICE(0, "State EMS Office"),
    CAPCE(1, "CAPCE", "CAPCE"),
    OTHER(2, "Other"),
    ACADEMIC_INSTITUTION(3, "Academic Institution", "Academic Institution"),
    NATIONAL_REGISTRY_POLICY(4, "National Registry Policy", "National Registry Policy");

    companion object {
        fun fromId(id: Int): CourseApprovedByEnum {
            return CourseApprovedByEnum.values().first { it.id == id }
        }
    }
}
