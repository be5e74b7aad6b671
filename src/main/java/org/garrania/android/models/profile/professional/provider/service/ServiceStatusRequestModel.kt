package org.garrania.android.models.profile.professional.provider.service

/***********************************************************************************************************************
 * data class ServiceStatusRequestModel
 **********************************************************************************************************************/
data class ServiceStatusRequestModel(
    var type: Int,
    var other: String? = null
)
