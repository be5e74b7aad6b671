/*
 * Holds one volunteer status as a numeric id, an enum kind and an optional text value, which
 * defaults to null.
 */
package org.garrania.android.models.profile.professional.provider.volunteer

import org.garrania.android.enumerations.profile.professional.VolunteerStatusType

data class VolunteerStatusModel(
    var id: Int,
    var type: VolunteerStatusType,
    var value: String? = null
)
