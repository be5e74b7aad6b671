/*
 * Pairs an integer employer type code with optional free text in other.
 */
package org.garrania.android.models.profile.professional.provider.employer

/**
 * This is a plain class, not a data class, so Kotlin generates no equals, copy or toString for it.
 */
class PrimaryEmployerRequestModel(
    var type: Int,
    var other: String?
)
