/*
 * Immutable value holding a city's id, featureId, stateAlpha and featureName, with data-class
 * equality.
 */
package org.garrania.android.models.geography

data class City(
    val id: Int,
    val featureId: Int,
    val stateAlpha: String,
    val featureName: String
)
