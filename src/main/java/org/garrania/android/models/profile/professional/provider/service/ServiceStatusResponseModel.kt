/*
 * Carries a service status entry as raw integer ids and maps it to a ServiceStatusModel via
 * convert.
 */
package org.garrania.android.models.profile.professional.provider.service

import org.garrania.android.enumerations.profile.professional.ServiceStatusType

/***********************************************************************************************************************
 * data class ServiceStatusResponseModel
 **********************************************************************************************************************/
data class ServiceStatusResponseModel(
    var databaseId: Int,
    var typeId: Int,
    var value: String?
) {
    /**
     * databaseId becomes id and value, possibly null, passes through; only typeId is resolved,
     * through ServiceStatusType.from.
     */
    fun convert(): ServiceStatusModel =
        ServiceStatusModel(id = databaseId, type = ServiceStatusType.from(typeId), value = value)
}
