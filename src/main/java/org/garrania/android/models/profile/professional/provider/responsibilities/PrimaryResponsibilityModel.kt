/*
 * Holds one primary responsibility as an enum type, with optional free text that defaults to null.
 */
package org.garrania.android.models.profile.professional.provider.responsibilities

import org.garrania.android.enumerations.profile.professional.PrimaryResponsibilityType

data class PrimaryResponsibilityModel(
    var id: Int,
    var type: PrimaryResponsibilityType,
    var value: String? = null
)
