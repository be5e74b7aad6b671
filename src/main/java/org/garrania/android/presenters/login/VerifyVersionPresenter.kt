/*
 * Reads the maintenance flag from UserSession's configuration. When blocked, the view gets the
 * maintenance message as an error; otherwise onSuccess is called.
 */
package org.garrania.android.presenters.login

import org.garrania.android.models.UserSession
import org.garrania.android.views.login.IVerifyVersion

class VerifyVersionPresenter constructor(var view: IVerifyVersion.View) : IVerifyVersion.Presenter {
    override fun checkVersion() {
        val isMaintenanceMode = UserSession.configuration.maintenance.blocked
        when {
            isMaintenanceMode -> view.onError(UserSession.configuration.maintenance.message)
            !isMaintenanceMode -> view.onSuccess()
        }
    }
}
