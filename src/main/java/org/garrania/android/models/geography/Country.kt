package org.garrania.android.models.geography

/**
 * A country of the two-digit country list: its two-letter code and its name.
 */
data class Country(
    val id: String,
    val label: String
)
