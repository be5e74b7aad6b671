/*
 * Enqueues the races GET, which returns at once; the callback stores results, then calls
 * onComplete.
 */
package org.garrania.android.directories.profileapi

import org.garrania.android.api.rest.retrofit.RequestBuilders

internal suspend fun ProfileDirectoryRacesCoroutine(onComplete: () -> Unit) {
	RequestBuilders.ProfileApi.GET.races().enqueue(ProfileDirectoryRacesCallback(onComplete))
}
