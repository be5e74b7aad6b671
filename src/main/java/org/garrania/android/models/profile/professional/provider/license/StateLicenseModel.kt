/*
 * Holds one state license, with an expiration date that may be null and an active flag.
 */
package org.garrania.android.models.profile.professional.provider.license

import java.util.Date

data class StateLicenseModel(
    var id: Int,
    var stateCode: String,
    var stateName: String,
    var licenseNumber: String,
    var expirationDate: Date?,
    var isActive: Boolean,
)
