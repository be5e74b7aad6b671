package org.garrania.android.views.account

import org.garrania.android.enumerations.user.access.Rights

/**
 * Interface to handle the Manage Roles Fragment
 */
interface IManageRoles {

    interface View {
        fun onAddRoleSuccess()
        fun onAddRoleError(error: String)
    }

    interface Presenter {
        fun addRole(role: Rights)
    }
}
