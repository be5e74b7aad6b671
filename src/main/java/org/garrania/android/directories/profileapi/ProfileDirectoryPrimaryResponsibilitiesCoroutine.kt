/*
 * Enqueues the primary-responsibilities GET, which returns at once; the callback stores results
 * and calls onComplete afterward.
 */
package org.garrania.android.directories.profileapi

import org.garrania.android.api.rest.retrofit.RequestBuilders

internal suspend fun ProfileDirectoryPrimaryResponsibilitiesCoroutine(onComplete: () -> Unit) {
	RequestBuilders.ProfileApi.GET.primaryResponsibilities().enqueue(ProfileDirectoryPrimaryResponsibilitiesCallback(onComplete))
}
