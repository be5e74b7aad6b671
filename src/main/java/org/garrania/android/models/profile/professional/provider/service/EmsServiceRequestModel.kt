package org.garrania.android.models.profile.professional.provider.service

/***********************************************************************************************************************
 * data class EmsServiceRequestModel
 **********************************************************************************************************************/
data class EmsServiceRequestModel(
    var type: Int,
    var other: String? = null
)
