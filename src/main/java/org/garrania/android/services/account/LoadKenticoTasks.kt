/*
 * Launches four loading tasks concurrently in the caller's scope, each given the same onComplete.
 * It suspends until all four coroutines finish or one fails.
 */
package org.garrania.android.services.account

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun CoroutineScope.loadKenticoTasks(
    onComplete: () -> Unit
) {

    listOf(
        async { LoadDepartmentsTask(onComplete)() },
        async { LoadCountriesTask(onComplete)() },
        async { LoadCartTask(onComplete)() },
        async { customerProfileTask(onComplete) }
    ).awaitAll()

}
