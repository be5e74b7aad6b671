/*
 * Holds one location as a Double id, a label and a code.
 */
package org.garrania.android.models.directory

data class LocationModel(
    var id: Double,
    var label: String,
    var code: String
)
