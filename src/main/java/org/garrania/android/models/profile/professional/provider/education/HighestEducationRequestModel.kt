/*
 * Carries only the integer type code for a highest-education request.
 */
package org.garrania.android.models.profile.professional.provider.education

data class HighestEducationRequestModel(
    var type: Int
)
