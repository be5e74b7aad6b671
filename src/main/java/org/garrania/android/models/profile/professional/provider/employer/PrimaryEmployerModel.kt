/*
 * Holds one primary-employer entry: its record id, its resolved enum type and an optional text
 * value.
 */
package org.garrania.android.models.profile.professional.provider.employer

import org.garrania.android.enumerations.profile.professional.PrimaryEmployerType

data class PrimaryEmployerModel(
    var id: Int,
    var type: PrimaryEmployerType,
    var value: String? = null
)
