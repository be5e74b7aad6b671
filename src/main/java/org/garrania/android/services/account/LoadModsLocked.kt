/*
 * Checks whether mods are locked only when the session holds a current registration; each branch
 * sets the mods-locked flag before handing the callbacks to detailsComplete.
 */
package org.garrania.android.services.account

import org.garrania.android.models.UserSession
import org.garrania.android.services.UserService

/**
 * Load whether mods are locked for the currently logged in user
 */
internal suspend fun LoginService.loadModsLocked(onComplete: () -> Unit, onError: (String) -> Unit) {
    // check for locked mods
    if (UserSession.certification.currentRegistration != null) {
        UserService.modsLocked(
            {
                LoginService._modsLockedLoaded = true
                LoginService.detailsComplete(onComplete, onError)
            },
            {
                // An error reply also marks the step loaded, with no profile error recorded.
                LoginService._modsLockedLoaded = true
                LoginService.detailsComplete(onComplete, onError)
            }
        )
    } else {
        LoginService._modsLockedLoaded = true
        LoginService.detailsComplete(onComplete, onError)
    }
}
