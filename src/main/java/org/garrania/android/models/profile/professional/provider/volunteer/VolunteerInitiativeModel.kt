/*
 * Holds one volunteer initiative as a numeric id, an enum kind and an optional text value, which
 * defaults to null.
 */
package org.garrania.android.models.profile.professional.provider.volunteer

import org.garrania.android.enumerations.profile.professional.VolunteerInitiativeType

data class VolunteerInitiativeModel(
    var id: Int,
    var typeId: VolunteerInitiativeType,
    var value: String? = null
)
