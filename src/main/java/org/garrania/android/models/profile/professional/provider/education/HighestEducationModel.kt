/*
 * Holds one highest-education entry: its record id, its resolved enum type and an optional text
 * value.
 */
package org.garrania.android.models.profile.professional.provider.education

import org.garrania.android.enumerations.profile.professional.HighestEducationType

data class HighestEducationModel(
    var id: Int,
    var type: HighestEducationType,
    var value: String? = null
)
