package org.garrania.android.services.account

import org.garrania.android.services.UserService

/**
 * Load recert hours progress for the currently logged in user
 */
internal suspend fun LoginService.loadRecertHoursProgress(onComplete: () -> Unit, onError: (String) -> Unit) {
    // Success and failure handlers receive the same callbacks, so either outcome leads to
    // onComplete or onError.
    UserService.recertHoursProgress(
        RecertHoursComplete(onComplete, onError),
        RecertHoursError(onComplete, onError)
    )
}
