/*
 * Mirrors LocationModel's fields; convert copies them unchanged into a new LocationModel.
 */
package org.garrania.android.models.directory

data class LocationModelResponse(
    var id: Double,
    var label: String,
    var code: String
) {
    fun convert(): LocationModel {
        return LocationModel(id, label, code)
    }
}
