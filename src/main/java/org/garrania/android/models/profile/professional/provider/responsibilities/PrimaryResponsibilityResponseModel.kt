/*
 * Turns a server responsibility with a numeric type id into the app's typed model.
 */
package org.garrania.android.models.profile.professional.provider.responsibilities

import org.garrania.android.enumerations.profile.professional.PrimaryResponsibilityType

data class PrimaryResponsibilityResponseModel(
    var databaseId: Int,
    var typeId: Int,
    var value: String?
) {

    /**
     * Resolves typeId through PrimaryResponsibilityType.from, stores databaseId as id and passes
     * value through unchanged.
     */
    fun convert(): PrimaryResponsibilityModel {
        return PrimaryResponsibilityModel(
            id = databaseId,
            type = PrimaryResponsibilityType.from(typeId),
            value = value
        )
    }
}
