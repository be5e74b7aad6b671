/*
 * Passes role additions from the view to AccountService.
 */
package org.garrania.android.presenters.account

import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.services.account.AccountService
import org.garrania.android.views.account.IManageRoles

class RolePresenter (val view : IManageRoles.View) : IManageRoles.Presenter {
    override fun addRole(role : Rights) {
        // The first callback reports success to the view, and the second hands the error to it.
        AccountService.addRole(role, { view.onAddRoleSuccess() }, { view.onAddRoleError(it) })
    }
}
