/*
 * Turns a response that holds a raw integer type id into a HighestEducationModel whose type is a
 * resolved enum.
 */
package org.garrania.android.models.profile.professional.provider.education

import org.garrania.android.enumerations.profile.professional.HighestEducationType

data class HighestEducationResponseModel(
    var databaseId: Int,
    var typeId: Int,
    var value: String?
) {
    /**
     * databaseId becomes id, value is copied as is, and typeId is looked up through
     * HighestEducationType.from.
     */
    fun convert(): HighestEducationModel = HighestEducationModel(
        id = databaseId,
        type = HighestEducationType.from(typeId),
        value = value
    )
}
