/*
 * Holds an integer id, a GenderType and a value string that may be null.
 */
package org.garrania.android.models.profile.provider.demographic

import org.garrania.android.enumerations.profile.provider.GenderType

data class GenderModel(
    var id: Int,
    var type: GenderType,
    var value: String?
)
