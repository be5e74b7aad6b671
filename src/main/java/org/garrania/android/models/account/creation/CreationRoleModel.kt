/*
 * Holds one role offered during account creation, with its permissions already resolved into
 * Permission values.
 */
package org.garrania.android.models.account.creation

import org.garrania.android.enumerations.user.access.Permission

data class CreationRoleModel (
    var id: Int,
    var name: String,
    var description: String,
    var sortOrder: Int,
    var permissionsToAdd: List<Permission>
)
