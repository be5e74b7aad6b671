package org.garrania.android.models.account.creation

/**
 * Add user permissions model
 *
 * @property roleIds role ids to add
 */
data class AddPermissionModel(
    var roleIds: List<Int>
)
