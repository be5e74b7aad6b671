/*
 * Holds an integer id, a RaceType and a value string that may be null.
 */
package org.garrania.android.models.profile.provider.demographic

import org.garrania.android.enumerations.profile.provider.RaceType

data class RaceModel(
    var id: Int,
    var type: RaceType,
    var value: String?
)
