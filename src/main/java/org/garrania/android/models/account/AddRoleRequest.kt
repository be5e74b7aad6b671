/*
 * Request body listing integer role codes to add; empty by default.
 */
package org.garrania.android.models.account

data class AddRoleRequest(
    var rolesToAdd:List<Int> = listOf()
)
