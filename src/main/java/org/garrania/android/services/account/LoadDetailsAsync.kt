package org.garrania.android.services.account

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.garrania.android.services.UserService
import org.garrania.android.services.recertification.RecertificationService

/**
 * Loads the details stage of the currently logged in user. Each task sets its own loaded flag on
 * success and on failure alike, then calls LoginService.detailsComplete, which calls back once
 * every flag of the stage is set.
 */
internal suspend fun CoroutineScope.loadDetailsAsync(onComplete: () -> Unit, onError: (String) -> Unit) {
    // Kick off the detail loads in parallel; results come back through the callbacks.
    listOf(
        async { LoginService.loadCredentialImages(onComplete, onError) },
        async { LoginService.loadModsLocked(onComplete, onError) },
        async { recertProgressTask(onComplete, onError) },
        async { LoginService.loadRecertHoursProgress(onComplete, onError) },
        async { LoginService.loadRecertCourses(onComplete, onError) },
        async { LoginService.loadRecertApplication(onComplete, onError) },
        async {
            RecertificationService.auditStatus(
                AuditStatusLoadedListener(onComplete, onError),
                AuditStatusErrorListener(onComplete, onError)
            )
        },
        async {
            // On failure _profileError is recorded, and the step still counts as loaded.
            UserService.pendingRecertApplication(
                { LoginService._recertAppLoaded = true; LoginService.detailsComplete(onComplete, onError) },
                { LoginService._profileError = "Failed to recert application status"; LoginService._recertAppLoaded = true; LoginService.detailsComplete(onComplete, onError) }
            )
        }
    ).awaitAll()
}
