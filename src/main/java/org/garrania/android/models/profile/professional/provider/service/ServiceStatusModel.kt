package org.garrania.android.models.profile.professional.provider.service

import org.garrania.android.enumerations.profile.professional.ServiceStatusType

/***********************************************************************************************************************
 * data class ServiceStatusModel
 **********************************************************************************************************************/
data class ServiceStatusModel(
    var id: Int,
    var type: ServiceStatusType,
    var value: String? = null
)
