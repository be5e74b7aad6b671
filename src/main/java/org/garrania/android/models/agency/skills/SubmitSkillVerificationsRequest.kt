/*
 * Holds an agency id plus lists of approved, denied and reset user ids.
 */
package org.garrania.android.models.agency.skills

data class SubmitSkillVerificationsRequest (

    var agencyId: String,
    var approvedUserIds: List<Int>,
    var deniedUserIds: List<Int>,
    var resetUserIds: List<Int>
)
