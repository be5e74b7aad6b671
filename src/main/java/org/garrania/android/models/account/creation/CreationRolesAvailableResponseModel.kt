/*
 * Wraps the received role list; convert calls each entry's own convert and keeps the roles in
 * their original order.
 */
package org.garrania.android.models.account.creation

data class CreationRolesAvailableResponseModel (
    var roles: List<CreationRoleResponseModel>
) {

    fun convert() : CreationRolesAvailableModel {
        return CreationRolesAvailableModel(roles.map { it.convert() })
    }
}
