/*
 * Loads credential images only when the session holds a current registration, and in each path
 * sets the credential-images flag before calling detailsComplete with the caller's callbacks.
 */
package org.garrania.android.services.account

import org.garrania.android.models.UserSession
import org.garrania.android.services.UserService

/**
 * Load current credential images for the currently logged in user
 */
internal suspend fun LoginService.loadCredentialImages(onComplete: () -> Unit, onError: (String) -> Unit) {

    // load current credential image
    if (UserSession.certification.currentRegistration != null) {

        UserService.credentialImages(
            {
                LoginService._credentialImagesLoaded = true
                LoginService.detailsComplete(onComplete, onError)
            },
            {
                // Failure is handled like success, so a failed image load still counts as
                // finished.
                LoginService._credentialImagesLoaded = true
                LoginService.detailsComplete(onComplete, onError)
            }
        )
    } else {
        LoginService._credentialImagesLoaded = true
        LoginService.detailsComplete(onComplete, onError)
    }
}
