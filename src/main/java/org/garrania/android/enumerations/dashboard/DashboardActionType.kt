/*
 * Lists dashboard action kinds, each with an id from 0 to 8 and a display title; no lookup by id
 * is defined.
 */
package org.garrania.android.enumerations.dashboard

enum class DashboardActionType(var id: Int, val title: String) {
    /**
     * Ids follow declaration order, so each equals its entry's ordinal.
     */
    SKILL_VERIFICATIONS(0, "Pending Skill Verifications"),
    INACTIVE_REQUESTS(1, "Inactive to Active Requests"),
    AFFILIATION_REQUESTS(2, "Affiliation Requests"),
    MEDICAL_DIRECTOR_ACTIONS(3, "Medical Director Actions"),
    PROGRAM_DIRECTOR_PROGRAMS(4, "Programs"),
    PROGRAM_DRIECTOR_PENDING_PROGRAMS(5, "Pending Programs"),
    EXAMS_REQUESTED(6, "Exams Requested"),
    EXAMS_SCHEDULED(7, "Exams Scheduled"),
    EXAMS_DECLINED(8, "Exams Declined")
}
