/*
 * Carries a role as received, with permissions as integer codes; convert builds a
 * CreationRoleModel by passing each code through Permission.from, keeping list order.
 */
package org.garrania.android.models.account.creation

import org.garrania.android.enumerations.user.access.Permission

data class CreationRoleResponseModel (
    var id: Int,
    var name: String,
    var description: String,
    var sortOrder: Int,
    var permissionsToAdd: List<Int>
) {

    fun convert() : CreationRoleModel {
        return CreationRoleModel(id, name, description, sortOrder, permissionsToAdd.map { Permission.from(it) })
    }
}
