/*
 * Maps integer ids 0 to 3 to skills-verification request kinds, and fromId never fails: any
 * unmatched id, such as 7 or -1, becomes InactiveToActive.
 */
package org.garrania.android.enumerations.skillsverification

enum class RequestType(val id: Int) {
    Affiliation(0),

    PendingSkill(1),

    MedicalDirectorActions(2),

    InactiveToActive(3);

    companion object {
        fun fromId(id: Int): RequestType {
            return when (id) {
                0 -> Affiliation
                1 -> PendingSkill
                2 -> MedicalDirectorActions
                else -> InactiveToActive
            }
        }
    }
}
