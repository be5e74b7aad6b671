/*
 * Holds status data whose kind is still a plain integer code, and turns it into the enum-typed
 * status model.
 */
package org.garrania.android.models.profile.professional.provider.volunteer

import org.garrania.android.enumerations.profile.professional.VolunteerStatusType

data class VolunteerStatusResponseModel(
    var databaseId: Int,
    var typeId: Int,
    var value: String?
) {

    /**
     * Resolves typeId through VolunteerStatusType.from into the model's type field, copies
     * databaseId into id, and keeps value unchanged.
     */
    fun convert(): VolunteerStatusModel {
        return VolunteerStatusModel(
            databaseId,
            VolunteerStatusType.from(typeId),
            value
        )
    }

}
