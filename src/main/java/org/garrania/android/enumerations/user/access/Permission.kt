/*
 * Maps numeric permission ids to permissions, and links the two verifier permissions to Rights
 * ids. Unlike the lenient lookups in the other enums, from has no fallback value.
 */
package org.garrania.android.enumerations.user.access

import java.util.NoSuchElementException

enum class Permission(var id: Int) {
    UNKNOWN(0),
    ADMIN(1),
    EXAM_COORDINATOR(2),
    EMS_EDUCATOR(3),
    STATE_EMS(4),
    NREMT_REPRESENTATIVE(5),
    STAFF(6),
    EXAM_MODIFY(7),
    EXAM_CREATE(8),
    EXAM_DELETE(9),
    EXAM_APPROVE_DECLINE(10),
    BOARD_MEMBER(13),
    APPROVED_EMS_EDUCATOR(14),
    APPROVED_SLA(15),
    APPROVED_SD(16),
    APPROVED_STATE_TRAINING_COORDINATOR(17),
    APPROVED_STATE_OFFICE_OFFICIAL(18),
    NEW_CBT_ACCOUNT(19),
    APPROVED_NREMT_REPRESENTATIVE(20),
    CBT_EMT_CANDIDATE(23),
    TRAINING_OFFICER(24),
    MEDICAL_DIRECTOR(26),
    LIMITED_ADMIN(27),
    COAEMSP(32),
    AUDITOR(33),
    MASS_GROUP_4(34),
    FINANCE_COMMITTEE(35),
    STANDARDS_COMMITTEE(36),
    CONTINUED_COMPETENCY_COMMITTEE(37),
    RESEARCH_COMMITTEE(38),
    NOMINATIONS_COMMITTEE(39),
    CREDENTIALS_COMMITTEE(40),
    INTERNATIONAL_COMMITTEE(41),
    GOVERNANCE_COMMITTEE(42),
    EMS_SUBSPECIALITY_COMMITTEE(43),
    ADA_COMMITTEE(44),
    IMAGE_TRENDS(45),
    APPEALS(46),
    LEGAL_PATHWAY_REVIEW(47),
    VOLUNTEER(48),
    MODS_ADMINISTRATOR(49),
    STATE_OFFICE_APPLICATION_STATUS(50),
    NREMT_AGENT(51),
    RECERTIFICATION_ADMIN_LEVEL_1(52),
    RECERTIFICATION_ADMIN_LEVEL_2(53),
    RECERTIFICATION_ADMIN_LEVEL_3(54);

    companion object {
        /**
         * Throws NoSuchElementException for any id no constant carries, and callers must handle
         * that. The ids are not contiguous, so gaps such as 11, 12, 21, 22, 25 or 28 to 31 throw
         * too.
         */
        fun from(id: Int): Permission {
            for (p in values()) {
                if (p.id == id)
                    return p
            }
            throw NoSuchElementException("Array contains no element matching the predicate.")
        }
    }

    /**
     * Returns 9 for TRAINING_OFFICER and 10 for MEDICAL_DIRECTOR, which are the ids of
     * Rights.TRAINING_OFFICER and Rights.MEDICAL_DIRECTOR. Every other permission gives -1, which
     * Rights.from turns into NOT_DEFINED.
     */
    fun right(): Int {
        return when (this) {
            TRAINING_OFFICER -> 9
            MEDICAL_DIRECTOR -> 10
            else -> -1
        }
    }
}
