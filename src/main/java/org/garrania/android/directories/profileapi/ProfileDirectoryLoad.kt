/*
 * Runs the directory load tasks in one async child of scope and suspends until that child returns.
 */
package org.garrania.android.directories.profileapi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun ProfileDirectoryLoad(
	scope: CoroutineScope,
	onComplete: () -> Unit
) {
	listOf(scope.async {
		ProfileDirectoryLoadTasks(onComplete)
	}).awaitAll()
}
