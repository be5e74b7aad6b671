/*
 * Holds the converted list of roles offered during account creation.
 */
package org.garrania.android.models.account.creation

data class CreationRolesAvailableModel (
    var roles: List<CreationRoleModel>
)
