/*
 * Carries a service entry as raw integer ids and maps it to an EmsServiceModel via convert.
 */
package org.garrania.android.models.profile.professional.provider.service

import org.garrania.android.enumerations.profile.professional.EmsServiceType

/***********************************************************************************************************************
 * data class EmsServiceResponseModel
 **********************************************************************************************************************/
data class EmsServiceResponseModel(
    var databaseId: Int,
    var typeId: Int,
    var value: String?
) {
    /**
     * databaseId becomes id and value passes through unchanged; only typeId is resolved, through
     * EmsServiceType.from.
     */
    fun convert(): EmsServiceModel =
        EmsServiceModel(id = databaseId, type = EmsServiceType.from(typeId), value = value)
}
