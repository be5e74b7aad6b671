/*
 * Turns a response that holds a raw integer type id into a PrimaryEmployerModel whose type is a
 * resolved enum.
 */
package org.garrania.android.models.profile.professional.provider.employer

import org.garrania.android.enumerations.profile.professional.PrimaryEmployerType

data class PrimaryEmployerResponseModel(
    var databaseId: Int,
    var typeId: Int,
    var value: String?
) {
    /**
     * databaseId becomes id, value is copied as is, and typeId is looked up through
     * PrimaryEmployerType.from.
     */
    fun convert(): PrimaryEmployerModel = PrimaryEmployerModel(
        id = databaseId,
        type = PrimaryEmployerType.from(typeId),
        value = value
    )
}
