/*
 * The same data as GenderModel but with the type as an integer; convert keeps databaseId and value
 * and maps typeId through GenderType.from.
 */
package org.garrania.android.models.profile.provider.demographic

import org.garrania.android.enumerations.profile.provider.GenderType

data class GenderResponseModel(
    var databaseId: Int,
    var typeId: Int,
    var value: String?
) {
    fun convert() = GenderModel(databaseId, GenderType.from(typeId), value)
}
