package org.garrania.android.services.account

import org.garrania.android.services.UserService

/**
 * Retrieves the recert progress details.
 *
 * @param onComplete the function to execute once the recert progress
 * details are loaded
 * @param onError the function to execute with an error message
 */
internal suspend fun recertProgressTask(onComplete: () -> Unit, onError: (String) -> Unit) {
    // Call the Recert Progress API via the UserService
    UserService.recertProgress(
        /**
         * The UserService invokes the onComplete function
         * once the progress is returned
         */
        {
            // The flag is set on success and on failure alike, so the details stage can still
            // finish.
            LoginService._recertProgressLoaded = true
            LoginService.detailsComplete(onComplete, onError)
        },
        /**
         * The UserService invokes the onError function if there is an issue with the
         * progress API
         */
        {
            // The error is not recorded in _profileError, so a failed progress call still ends in
            // onComplete.
            LoginService._recertProgressLoaded = true
            LoginService.detailsComplete(onComplete, onError)
        })
}
