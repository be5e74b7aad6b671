/*
 * Holds initiative data whose kind is still a plain integer code, and turns it into the enum-typed
 * initiative model.
 */
package org.garrania.android.models.profile.professional.provider.volunteer

import org.garrania.android.enumerations.profile.professional.VolunteerInitiativeType

data class VolunteerInitiativeResponseModel(
    var databaseId: Int,
    var typeId: Int,
    var value: String?
) {

    /**
     * Resolves typeId through VolunteerInitiativeType.from, copies databaseId into id, and passes
     * value through unchanged, null included.
     */
    fun convert(): VolunteerInitiativeModel {
        return VolunteerInitiativeModel(
            databaseId,
            VolunteerInitiativeType.from(typeId),
            value
        )
    }

}
