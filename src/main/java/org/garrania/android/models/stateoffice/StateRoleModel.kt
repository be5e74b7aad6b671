/*
 * State role record holding a numeric id, name and code.
 */
package org.garrania.android.models.stateoffice

data class StateRoleModel (
        var id: Int,
        var name: String,
        var code: String)
