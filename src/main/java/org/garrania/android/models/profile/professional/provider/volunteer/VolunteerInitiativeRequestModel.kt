/*
 * Carries only the integer type code of a volunteer initiative.
 */
package org.garrania.android.models.profile.professional.provider.volunteer

data class VolunteerInitiativeRequestModel(
    var type: Int
)
