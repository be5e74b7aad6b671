/*
 * Agency response shape; convert builds a LocalAgencyModel from code, state and name.
 */
package org.garrania.android.models.stateoffice

data class LocalAgencyResponseModel (
    var code: String,
    var state: String,
    var name: String
) {
    fun convert() = LocalAgencyModel(code, state, name)
}
