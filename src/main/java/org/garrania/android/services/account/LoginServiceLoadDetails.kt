package org.garrania.android.services.account

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.garrania.android.services.UserService
import org.garrania.android.services.recertification.RecertificationService

/**
 * Account login service
 */
private class LoginServiceLoadDetails(private val onComplete: () -> Unit, private val onError: (String) -> Unit) {

    /**
     * awaitAll returns only after all eight calls finish, and rethrows if any one of them fails;
     * results come back through the callbacks.
     */
    suspend operator fun CoroutineScope.invoke() {
        // Kick off multiple async calls in parallel and wait for them to complete
        listOf(
            async { LoginService.checkPhotoEndorsement(onComplete, onError) },
            async { LoginService.checkEnrolledState(onComplete, onError) },
            async { LoginService.checkVerifiedState(onComplete, onError) },
            async { LoginService.checkAE(onComplete, onError) },
            async { RecertificationService.isDue(onComplete, onError) },
            async { LoginService.checkSubscription(onComplete, onError) },

            async {
                // Both paths set _recertAppLoaded and call detailsComplete. On failure,
                // _profileError is recorded instead.
                RecertificationService.auditStatus(
                    success = {
                        LoginService._recertAppLoaded = true
                        LoginService.detailsComplete(onComplete, onError)
                    },
                    error = {
                        LoginService._profileError = "Failed to load recert application audit status"
                        LoginService._recertAppLoaded = true
                        LoginService.detailsComplete(onComplete, onError)
                    })
            },

            async {
                // Sets the same _recertAppLoaded flag as the audit-status task, on success and
                // error alike.
                UserService.pendingRecertApplication(
                    success = { LoginService._recertAppLoaded = true; LoginService.detailsComplete(onComplete, onError) },
                    error = { LoginService._profileError = "Failed to recert application status"; LoginService._recertAppLoaded = true; LoginService.detailsComplete(onComplete, onError) }
                )
            }
        ).awaitAll()
    }
}
