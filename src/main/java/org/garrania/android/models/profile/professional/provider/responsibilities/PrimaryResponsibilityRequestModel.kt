/*
 * Carries a responsibility type as a raw integer, with optional other text.
 */
package org.garrania.android.models.profile.professional.provider.responsibilities

class PrimaryResponsibilityRequestModel(
    var type: Int,
    var other: String?
)
