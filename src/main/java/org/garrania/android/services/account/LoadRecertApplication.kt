/*
 * Fetches the recertification application through the session's certification object when a
 * registration exists, otherwise marks the step loaded at once; both paths end in detailsComplete.
 */
package org.garrania.android.services.account

import org.garrania.android.models.UserSession

/**
 * Load application for the currently logged in user
 */
internal suspend fun LoginService.loadRecertApplication(onComplete: () -> Unit, onError: (String) -> Unit) {
    if (UserSession.certification.currentRegistration != null) {
        // load recert application
        UserSession.certification.getApplication({
            LoginService._recertApplicationLoaded = true
            LoginService.detailsComplete(onComplete, onError)
        })

    } else {
        // Without a registration there is nothing to fetch.
        LoginService._recertApplicationLoaded = true
        LoginService.detailsComplete(onComplete, onError)
    }
}
