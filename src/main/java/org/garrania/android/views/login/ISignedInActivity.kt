/*
 * Declares contracts for a signed-in screen: the Presenter reacts to a chosen Rights value and
 * refreshes the current role, and the View loads, updates its dashboard or reports errors.
 */
package org.garrania.android.views.login

import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession

interface ISignedInActivity {

    interface View {
        fun load()
        /**
         * When rights is omitted, the default is evaluated at each call from
         * UserSession.navigation.currentRole(), so it reflects the role at the time of the call.
         */
        fun updateDashboard(rights: Rights = UserSession.navigation.currentRole())
        fun onError(err: String)
    }

    interface Presenter {
        fun onRightClicked(right: Rights)
        fun refreshCurrentRole()
    }
}
