/*
 * Starts nine loads concurrently as async children of the receiver scope, all sharing one
 * completion callback. It then suspends until every load finishes. If any load throws, awaitAll
 * rethrows that failure.
 */
package org.garrania.android.directories.educationapi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

private suspend fun CoroutineScope.loadAll(completion: () -> Unit) {
    listOf(
        async { loadCertificateCourses(completion) },
        async { loadInitialEmsPrograms(completion) },
        async { loadRefresherCourses(completion) },
        async { loadCourseTypes(completion) },
        async { loadApprovers(completion) },
        async { loadCourseRequirements(completion) },
        async { loadCountries(completion) },
        async { loadStates(completion) },
        async { loadStateOffices(completion) },
    ).awaitAll()
}
