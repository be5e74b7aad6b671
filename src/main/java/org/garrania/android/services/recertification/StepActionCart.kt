/*
 * Singleton action that switches the session's current navigation to the cart; it only sets that
 * shared state.
 */
package org.garrania.android.services.recertification

import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.models.UserSession

object StepActionCart : () -> Unit {

    override fun invoke() {
        UserSession.navigation.currentNavigation = NavigationType.CART
    }
}
