/*
 * Holds an integer id, an EthnicityType and a value string that may be null.
 */
package org.garrania.android.models.profile.provider.demographic

import org.garrania.android.enumerations.profile.provider.EthnicityType

data class EthnicityModel(
    var id: Int,
    var type: EthnicityType,
    var value: String?
)
