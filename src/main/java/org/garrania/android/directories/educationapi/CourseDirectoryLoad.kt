package org.garrania.android.directories.educationapi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Starts all nine tasks at once in the receiver scope and returns only after every one has
 * finished. Each task gets the same completion callback.
 */
private suspend fun CoroutineScope.loadAll(completion: () -> Unit) {
    listOf(
        async { loadTask1(completion) },
        async { loadTask2(completion) },
        async { loadTask3(completion) },
        async { loadTask4(completion) },
        async { loadTask5(completion) },
        async { loadTask6(completion) },
        async { loadTask7(completion) },
        async { loadTask8(completion) },
        async { loadTask9(completion) },
    ).awaitAll()
}
