package org.garrania.android.models.profile.professional.provider.service

import org.garrania.android.enumerations.profile.professional.EmsServiceType

/***********************************************************************************************************************
 * data class EmsServiceModel
 **********************************************************************************************************************/
data class EmsServiceModel(var id: Int, var type: EmsServiceType, var value: String?)
