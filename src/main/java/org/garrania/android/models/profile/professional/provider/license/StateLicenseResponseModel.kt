package org.garrania.android.models.profile.professional.provider.license

import org.garrania.android.utility.extensionfunctions.stringToDate

data class StateLicenseResponseModel(
    var id: Int,
    var stateId: Int,
    var stateName: String,
    var licenseNumber: String?,
    var expirationDate: String?,
    var isActive: Boolean,
) {
    /**
     * A missing license number becomes "N/A", so the model's licenseNumber is never null. A
     * missing expiration date stays null instead of being parsed.
     */
    fun convert(): StateLicenseModel {
        return StateLicenseModel(
            id = id,
            // The response carries no state code, so the state name fills that slot as well.
            stateCode = stateName,
            stateName = stateName,
            licenseNumber = licenseNumber ?: "N/A",
            expirationDate = expirationDate?.stringToDate(),
            isActive = isActive,
        )
    }
}
