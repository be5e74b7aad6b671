/*
 * Starts the roles request and the attestation request in two concurrent coroutines and waits for
 * both. Each completion decrements CreateAccountService's task counter and then calls loadComplete
 * with onSuccess.
 */
package org.garrania.android.services.account

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Loads initial data.
 *
 * @param onSuccess on complete callback
 */
internal suspend fun CoroutineScope.loadInitialData(
    onSuccess: () -> Unit
) {
    listOf(
        async {
            CreateAccountService.getCreationRolesAvailable {
                // The counter is decremented before loadComplete is called, once for each finished
                // request.
                CreateAccountService._loadTasks--; CreateAccountService.loadComplete(onSuccess)
            }
        },
        async {
            CreateAccountService.getCreateAccountAttestation {
                CreateAccountService._loadTasks--; CreateAccountService.loadComplete(onSuccess)
            }
        }
    ).awaitAll()
}
