/*
 * Mirrors StateModel; convert copies code and name into a new StateModel.
 */
package org.garrania.android.models.directory

data class StateResponseModel(
    var code: String,
    var name: String
) {
    fun convert(): StateModel {
        return StateModel(code, name)
    }
}
