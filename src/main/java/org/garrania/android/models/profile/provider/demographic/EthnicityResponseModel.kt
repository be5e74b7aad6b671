/*
 * The same data as EthnicityModel but with the type as an integer; convert keeps databaseId and
 * value and maps typeId through EthnicityType.from.
 */
package org.garrania.android.models.profile.provider.demographic

import org.garrania.android.enumerations.profile.provider.EthnicityType

data class EthnicityResponseModel(
    var databaseId: Int,
    var typeId: Int,
    var value: String?
) {
    fun convert() = EthnicityModel(databaseId, EthnicityType.from(typeId), value)
}
