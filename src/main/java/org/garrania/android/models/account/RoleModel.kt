/*
 * Pairs a user id with the list of permissions held by that user.
 */
package org.garrania.android.models.account

import org.garrania.android.enumerations.user.access.Permission

data class RoleModel(
    var userId: Int,
    var roles: List<Permission>
)
