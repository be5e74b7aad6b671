/*
 * Holds a user id with integer role codes and converts them into a RoleModel.
 */
package org.garrania.android.models.account

import org.garrania.android.enumerations.user.access.Permission

data class RoleModelResponse(
    var userId: Int,
    var updatedRoles: List<Int>
) {
    /**
     * Maps each code through Permission.from, giving one permission per code in the same order.
     */
    fun convert(): RoleModel {
        return RoleModel(
            userId = userId,
            roles = updatedRoles.map { Permission.from(it) }
        )
    }
}
