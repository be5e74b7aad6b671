package org.garrania.android.services.account

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import java.util.concurrent.atomic.AtomicInteger
import org.garrania.android.services.UserService
import org.garrania.android.services.recertification.RecertificationService

/**
 * Account login service
 */
private class LoginServiceLoadDetails(private val onComplete: () -> Unit, private val onError: (String) -> Unit) {

    private val recertPending = AtomicInteger(2)

    private fun recertTaskDone() {
        if (recertPending.decrementAndGet() == 0) LoginService._recertAppLoaded = true
    }

    /**
     * awaitAll returns only after all eight calls finish, and rethrows if any one of them fails;
     * results come back through the callbacks.
     */
    suspend operator fun CoroutineScope.invoke() {
        recertPending.set(2)
        // Kick off multiple async calls in parallel and wait for them to complete
        listOf(
            async { LoginService.checkPhotoEndorsement(onComplete, onError) },
            async { LoginService.checkEnrolledState(onComplete, onError) },
            async { LoginService.checkVerifiedState(onComplete, onError) },
            async { LoginService.checkAE(onComplete, onError) },
            async { RecertificationService.isDue(onComplete, onError) },
            async { LoginService.checkSubscription(onComplete, onError) },

            async {
                // Both paths count this task as done and call detailsComplete. On failure,
                // _profileError is recorded instead.
                RecertificationService.auditStatus(
                    success = {
                        recertTaskDone()
                        LoginService.detailsComplete(onComplete, onError)
                    },
                    error = {
                        LoginService._profileError = "Failed to load recert application audit status"
                        recertTaskDone()
                        LoginService.detailsComplete(onComplete, onError)
                    })
            },

            async {
                // _recertAppLoaded is set only once this and the audit-status task have both
                // finished, on success and error alike.
                UserService.pendingRecertApplication(
                    success = { recertTaskDone(); LoginService.detailsComplete(onComplete, onError) },
                    error = { LoginService._profileError = "Failed to recert application status"; recertTaskDone(); LoginService.detailsComplete(onComplete, onError) }
                )
            }
        ).awaitAll()
    }
}
