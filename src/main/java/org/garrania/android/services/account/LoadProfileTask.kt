/*
 * Requests the profile. On success, ProfileLoadedHandler continues the flow, while a failure goes
 * straight to the caller's onError.
 */
package org.garrania.android.services.account

import kotlinx.coroutines.CoroutineScope
import org.garrania.android.services.profile.provider.ProfileService

fun CoroutineScope.loadProfileTask(
    onError: (String) -> Unit,
    onComplete: () -> Unit
) {

    ProfileService.profile(
        onSuccess = ProfileLoadedHandler(onComplete, onError),
        onError = onError
    )
}
