/*
 * Role response shape; convert builds a StateRoleModel from id, name and code.
 */
package org.garrania.android.models.stateoffice

data class StateRoleResponseModel (
    var id: Int,
    var name: String,
    var code: String
) {
    fun convert() = StateRoleModel(id, name, code)
}
