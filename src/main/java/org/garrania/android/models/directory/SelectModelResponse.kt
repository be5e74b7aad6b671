/*
 * Mirrors SelectModel; convert copies by position, so reordering String parameters silently swaps
 * values.
 */
package org.garrania.android.models.directory

data class SelectModelResponse(
    var id: Int,
    var name: String,
    var description: String,
    var isMutuallyExclusive: Boolean
) {
    fun convert(): SelectModel {
        return SelectModel(id, name, description, isMutuallyExclusive)
    }
}
